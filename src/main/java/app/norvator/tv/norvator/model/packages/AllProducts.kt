/*
 * Declares AllProducts, a class with no properties or methods.
 */
package app.norvator.tv.norvator.model.packages

class AllProducts
