package app.norvator.tv.norvator.model.entitlements

class UserEntitlements
