package app.norvator.tv.norvator.model.tvapi.provision

class ProvisionResponse
