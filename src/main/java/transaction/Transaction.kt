/*
 * Lets this package refer to devices.Transaction by the same short name.
 */
package transaction

typealias Transaction = devices.Transaction
