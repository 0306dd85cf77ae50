package app.pvr

/**
 * The kinds of recording the account offers.
 */
enum class PvrVariant { NONE, NPVR }
