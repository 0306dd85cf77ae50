package emarsys

/** Marketing messages; the details page is handed it and does not use it. */
interface EmarsysHelper
