/*
 * Shared sign-in contract that the default and simple variants extend: the presenter receives a
 * command for each sign-in method, while the view exposes phone and password input views, toggles
 * loading, opens provider or main screens and resolves SmartLock exceptions.
 */
package com.talnemex.v3.contract

import com.talnemex.features.dialog.AlertDialogState
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.v3.utils.SmartLock

object SignInBase {
    interface View {
        fun showLoading()
        fun hideLoading()

        val phoneView: TextInput.View
        val passwordView: TextInput.View

        fun close()

        fun showAuthorizeByProviderDialog(dialogState: AlertDialogState)
        fun setupVisibility(reset: Boolean, registration: Boolean)

        fun goToVkSignIn()
        fun goToFbSignIn()

        fun showMsisdnAuth(number: String)
        fun showMainPage(page: PageItem)
        fun resolveSmartLockException(resolvable: SmartLock.Resolvable)
    }

    interface Presenter {
        fun signInVK()
        fun signInFB()
        fun signIn()
        fun signInMsisdn()
    }
}
