/*
 * Declares ToolbarActivity as a class with no members or behaviour.
 */
package toolbar

class ToolbarActivity
