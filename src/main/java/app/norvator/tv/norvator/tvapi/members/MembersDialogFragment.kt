/*
 * Declares MembersDialogFragment as an empty class; it holds no code.
 */
package app.norvator.tv.norvator.tvapi.members

class MembersDialogFragment
