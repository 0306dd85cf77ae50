/*
 * Declares EmarsysHelperImpl as a class with no members or state.
 */
package emarsys

class EmarsysHelperImpl
