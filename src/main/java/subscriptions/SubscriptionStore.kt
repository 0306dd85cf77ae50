/*
 * Declares SubscriptionStore as a class with no members or behaviour.
 */
package subscriptions

class SubscriptionStore
