/*
 * Carries a nullable mirror token string from one response.
 */
package app.norvator.tv.norvator.model.tvapi.response

class MirrorTokenResponse(val token: String?)
