/*
 * Four poster size constants: NONE, SMALL, LARGE and FULL.
 */
package player.error

enum class PosterSize {
    NONE, SMALL, LARGE, FULL
}
