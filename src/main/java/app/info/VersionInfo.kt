/*
 * Builds one fixed version string from three constant parts.
 */
package app.info

class VersionInfo {

    /**
     * Format yields "12.2 (b429382) 1739556670"; %d needs an integer argument.
     */
    val fullVersionName: String = String.format("%s (%s) %d",
        "12.2",
        "b429382",
        1739556670)
}
