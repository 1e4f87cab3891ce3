/*
 * Runs the view model's password change, returning any thrown exception as a failed Result.
 */
package by.a1.androidTv.screens.changePassword

suspend fun ChangePasswordAndroidTvViewModel.changePasswordResult(
    oldPassword: String,
    newPassword: String
): Result<Unit> = runCatching {
    passwordUseCase.changePassword(oldPassword, newPassword)
}
