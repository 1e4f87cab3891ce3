/*
 * Login error callback that ignores the error and reloads the view model's pages.
 */
package by.a1.androidTv.screens.main.viewmodels

internal class ReloadPagesOnLoginError(
    private val viewModel: NewMainAndroidTvViewModel
) : suspend (Throwable) -> Unit {
    override suspend fun invoke(value: Throwable) {
        viewModel.reloadPages()
    }
}
