package by.a1.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController

import by.a1.common.viewmodels.base.AuthCredentials

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/** Opens the reset-password screen with the current credentials for every restore code emitted while [fragment]'s lifecycle is at least [state]. */
internal suspend fun Flow<String?>.collectResetPasswordAllowed(
    fragment: LoginConfirmFragment,
    state: Lifecycle.State,
    credentials: () -> AuthCredentials,
) = flowWithLifecycle(fragment.lifecycle, state).collectLatest { codeForRestoreParam ->
    fragment.findNavController().navigate(
        LoginConfirmFragmentDirections.actionLoginConfirmToResetPassword(
            credentials(),
            codeForRestoreParam,
        )
    )
}
