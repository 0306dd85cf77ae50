package app.norvator.tv.norvator.model.tvapi.response

class DiscoveryPageDescription
