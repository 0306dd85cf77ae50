package statistics

class PlaybackStatistics
