/*
 * Keeps one SharedComponent for the whole process and hands it out as instance.
 */
package app.di

import component.SharedComponent

object ComponentHolder {
    private val shared = SharedComponent()
    /**
     * A getter, but it returns the same stored object on every read.
     */
    val instance get() = this.shared
}
