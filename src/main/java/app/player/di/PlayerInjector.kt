/*
 * Declares one injection entry point, for PlayerActivity only.
 */
package app.player.di

import app.norvator.tv.norvator.player.ui.PlayerActivity

/** The player screen's component: fills a PlayerActivity's members. */
interface PlayerInjector {
    fun inject(activity: PlayerActivity)
}
