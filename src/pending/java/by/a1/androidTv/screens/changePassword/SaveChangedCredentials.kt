/*
 * Saves the login and new password through smartLockHelper, discarding any exception the call
 * throws.
 */
package by.a1.androidTv.screens.changePassword

internal suspend fun ChangePasswordAndroidTvViewModel.saveChangedCredentials(
    login: String,
    newPassword: String
) {
    runCatching {
        smartLockHelper.saveCredentials(
            login,
            newPassword,
            null,
            smartLockLauncher
        )
    }
}
