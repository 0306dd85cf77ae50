package base

class HomeFragment
