/*
 * Declares DownloadQualityView as a bare class, with no members or behaviour.
 */
package app.norvator.tv.norvator.tvapi.details.view

class DownloadQualityView
