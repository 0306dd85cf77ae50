/*
 * Holds the DRM licence address of a media URL, which may be null.
 */
package app.norvator.tv.norvator.model.player

data class MediaDRMInfo(val licenseUrl: String?)
