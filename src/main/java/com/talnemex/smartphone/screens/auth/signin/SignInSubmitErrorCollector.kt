/*
 * Mirrors each emitted message into the sign-in submit error view.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.core.view.isVisible
import by.a1.smartphone.databinding.FragmentSignInBinding
import kotlinx.coroutines.flow.FlowCollector

internal class SignInSubmitErrorCollector(
    private val binding: FragmentSignInBinding,
) : FlowCollector<String?> {
    override suspend fun emit(message: String?) {
        // Null or blank hides the view, but the text is still set, so "  " is stored while hidden.
        binding.signInSubmitError.isVisible = !message.isNullOrBlank()
        binding.signInSubmitError.text = message
    }
}
