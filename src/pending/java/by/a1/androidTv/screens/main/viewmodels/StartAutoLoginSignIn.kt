/*
 * Signs in through the view model's auth repository with the provider fixed at construction, and
 * returns its access token.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.api.auth.items.AccessToken

internal class StartAutoLoginSignIn(
    private val viewModel: MainAndroidTvViewModel,
    private val provider: String
) {
    suspend fun signIn(): AccessToken = viewModel.authRepository.signInByProvider(provider)
}
