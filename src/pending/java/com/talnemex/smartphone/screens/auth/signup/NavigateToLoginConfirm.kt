/*
 * Moves from the sign-up screen to login confirmation, with the sign-up target and the given
 * credentials.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.navigation.fragment.findNavController

import by.a1.common.viewmodels.base.AuthCredentials
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmTarget

internal fun navigateToLoginConfirm(fragment: SignUpFragment, credentials: AuthCredentials) {
    fragment.findNavController().navigate(AuthNavigation.toLoginConfirm(LoginConfirmTarget.TARGET_SIGN_UP, credentials))
}
