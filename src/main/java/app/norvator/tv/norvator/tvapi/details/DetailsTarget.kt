package app.norvator.tv.norvator.tvapi.details

class DetailsTarget
