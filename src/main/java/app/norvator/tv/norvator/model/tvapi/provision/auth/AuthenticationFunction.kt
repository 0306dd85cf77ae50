package app.norvator.tv.norvator.model.tvapi.provision.auth

/**
 * What an authentication screen does.
 */
enum class AuthenticationFunction { Login, Register, SimpleSignup, Voucher }
