/*
 * Declares AccountStore, an empty class with no members or state.
 */
package account

class AccountStore
