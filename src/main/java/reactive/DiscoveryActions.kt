package reactive

/**
 * The subscription a Publisher hands to its Subscriber in onSubscribe.
 */
interface DiscoveryActions
