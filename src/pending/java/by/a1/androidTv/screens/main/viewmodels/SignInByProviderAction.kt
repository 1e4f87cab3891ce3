/*
 * Holds a provider URL and, when invoked, passes it to the view model's sign-in use case.
 */
package by.a1.androidTv.screens.main.viewmodels

internal class SignInByProviderAction(
    private val viewModel: NewMainAndroidTvViewModel,
    private val url: String
) {
    suspend operator fun invoke() {
        viewModel.getSignInUseCaseOf().signInByProvider(url)
    }
}
