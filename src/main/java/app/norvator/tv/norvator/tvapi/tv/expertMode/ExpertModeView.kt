/*
 * Declares ExpertModeView as an empty class carrying no members or behaviour.
 */
package app.norvator.tv.norvator.tvapi.tv.expertMode

class ExpertModeView
