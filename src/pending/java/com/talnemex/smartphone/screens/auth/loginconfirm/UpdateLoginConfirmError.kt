package com.talnemex.smartphone.screens.auth.loginconfirm

import zf.FragmentLoginConfirmBinding

internal fun updateLoginConfirmError(
    binding: FragmentLoginConfirmBinding,
    error: String
) {
    // A blank message, including an empty one, turns the error slot off.
    binding.loginConfirmSmsLayout.isErrorEnabled = error.isNotBlank()
    binding.loginConfirmSmsLayout.error = error
}
