package app.norvator.tv.norvator.tvapi

class TopComponentToolbar
