/*
 * Bundles two no-argument callbacks, one for completed sign-in and one for dismissal.
 */
package by.a1.androidTv.newscreens.base.authorization

data class AuthorizationDialogActions(
    val onSignedIn: () -> Unit,
    val onDismiss: () -> Unit
)
