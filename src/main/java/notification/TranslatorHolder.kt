/*
 * Declares an empty class with no members or behaviour.
 */
package notification

class TranslatorHolder
