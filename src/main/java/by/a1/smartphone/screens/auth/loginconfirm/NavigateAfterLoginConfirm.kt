package by.a1.smartphone.screens.auth.loginconfirm

import androidx.navigation.fragment.findNavController

import by.a1.smartphone.NavigationAuthDirections
import by.a1.smartphone.R

// The fragment's data is private, so the login is read through a provider, only when needed.
suspend fun navigateAfterLoginConfirm(
    fragment: LoginConfirmFragment,
    formattedLogin: () -> String,
    isDone: Boolean
) {
    if (isDone) {
        // When done, the main nav controller leaves the whole auth flow.
        fragment.router.mainNavController.navigate(R.id.actionPopUpAuthFlow)
    } else {
        // Otherwise go to sign-in; the login provider is called only on this path.
        fragment.findNavController().navigate(
            NavigationAuthDirections.toSignInFragment(formattedLogin())
        )
    }
}
