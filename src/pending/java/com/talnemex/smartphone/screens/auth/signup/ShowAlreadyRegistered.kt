/*
 * Hands the login unchanged to the fragment's already-registered dialog.
 */
package com.talnemex.smartphone.screens.auth.signup

internal fun showAlreadyRegistered(fragment: SignUpFragment, login: String) {
    fragment.showAlreadyRegisteredDialog(login)
}
