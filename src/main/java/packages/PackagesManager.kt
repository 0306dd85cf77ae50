package packages

/** The packages the user holds; purchases that are granted add to them. */
class PackagesManager
