/*
 * Shows the SMS code error on its input layout, or clears and disables it when the text is blank.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import by.a1.smartphone.databinding.FragmentLoginConfirmBinding

internal fun updateLoginConfirmError(
    binding: FragmentLoginConfirmBinding,
    error: String
) {
    // A blank string counts as no error, so the layout gets null text.
    binding.loginConfirmSmsLayout.isErrorEnabled = error.isNotBlank()
    binding.loginConfirmSmsLayout.error = error.takeIf { it.isNotBlank() }
}
