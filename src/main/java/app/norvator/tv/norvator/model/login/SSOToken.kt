/*
 * Declares SSOToken, a class with no properties or methods.
 */
package app.norvator.tv.norvator.model.login

class SSOToken
