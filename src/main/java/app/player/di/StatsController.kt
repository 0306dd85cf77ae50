/*
 * An empty class declaration with no members or behaviour of its own.
 */
package app.player.di

class StatsController
