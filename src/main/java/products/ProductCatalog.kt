/*
 * Declares an empty class with no members or behaviour.
 */
package products

class ProductCatalog
