package expertmode

/**
 * The expert mode's playback statistics; a cast player has none.
 */
class ExpertModeStatsController
