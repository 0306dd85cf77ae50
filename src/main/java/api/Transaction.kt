/*
 * Aliases devices.Transaction so that code in package api can name it directly.
 */
package api

typealias Transaction = devices.Transaction
