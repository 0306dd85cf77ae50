/*
 * Player states as an enum, declared from idle to ended.
 */
package state

enum class PlayerState { IDLE, BUFFERING, READY, ENDED }
