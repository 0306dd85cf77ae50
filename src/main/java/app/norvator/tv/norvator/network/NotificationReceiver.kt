/*
 * Declares an empty class in the network package, with no members.
 */
package app.norvator.tv.norvator.network

class NotificationReceiver
