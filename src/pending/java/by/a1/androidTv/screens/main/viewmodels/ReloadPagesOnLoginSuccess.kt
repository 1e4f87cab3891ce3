/*
 * Login success callback; it does the same page reload as the error path.
 */
package by.a1.androidTv.screens.main.viewmodels

internal class ReloadPagesOnLoginSuccess(
    private val viewModel: NewMainAndroidTvViewModel
) : suspend (Unit) -> Unit {
    override suspend fun invoke(value: Unit) {
        viewModel.reloadPages()
    }
}
