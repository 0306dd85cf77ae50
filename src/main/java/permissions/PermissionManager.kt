/*
 * Makes account.PermissionManager available under the permissions package too.
 */
package permissions

typealias PermissionManager = account.PermissionManager
