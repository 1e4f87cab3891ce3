/*
 * Mirrors each emitted submit-error message into the sign-up binding's error text view.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.core.view.isVisible

import kotlinx.coroutines.flow.FlowCollector

import by.a1.smartphone.databinding.FragmentSignUpBinding

class SubmitErrorCollector(private val binding: FragmentSignUpBinding) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // A null, empty or whitespace-only message hides the view, but it is still assigned as the
        // text.
        binding.signUpSubmitError.isVisible = !value.isNullOrBlank()
        binding.signUpSubmitError.text = value
    }
}
