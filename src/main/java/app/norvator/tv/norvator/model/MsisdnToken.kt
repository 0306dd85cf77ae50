package app.norvator.tv.norvator.model

/**
 * Answer of the MSISDN (operator header) sign-in.
 */
class MsisdnToken(val token: String?)
