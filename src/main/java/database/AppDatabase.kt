/*
 * Declares AppDatabase, an empty class with no members, fields or state.
 */
package database

class AppDatabase
