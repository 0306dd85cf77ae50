package details

class DetailsFragment
