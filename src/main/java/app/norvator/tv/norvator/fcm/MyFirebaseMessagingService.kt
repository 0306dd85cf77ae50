/*
 * Declares an empty MyFirebaseMessagingService class, with no members or behaviour.
 */
package app.norvator.tv.norvator.fcm

class MyFirebaseMessagingService
