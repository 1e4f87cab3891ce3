/*
 * Carries two display flags plus the callbacks the dialog invokes.
 */
package by.a1.androidTv.newscreens.base.authorization

data class AuthorizationDialogData(
    val applyBackground: Boolean,
    val showWelcomePage: Boolean,
    val actions: AuthorizationDialogActions
)
