package emarsys

class EmarsysHelperImpl : EmarsysHelper
