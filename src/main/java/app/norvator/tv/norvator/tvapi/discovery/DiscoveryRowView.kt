/*
 * Declares DiscoveryRowView as an empty class without members or behaviour.
 */
package app.norvator.tv.norvator.tvapi.discovery

class DiscoveryRowView
