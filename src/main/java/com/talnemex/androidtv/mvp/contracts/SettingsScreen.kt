/*
 * Defines the MVP contract for settings: the presenter takes profile and page selections, and the
 * view renders profiles, settings pages and account pages, opens the profile editor or shows a
 * provider-authorization dialog.
 */
package com.talnemex.androidtv.mvp.contracts

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.items.SettingsPageItemBase

object SettingsScreen {
    interface View {
        fun goToProfileEditor(profile: ProfileItem)

        fun showAuthorizeByProviderDialog(dialogState: AlertDialogState)

        fun renderState(
            profiles: List<ProfileItem>,
            settingsPages: List<SettingsPageItemBase>,
            accountPages: List<SettingsPageItemBase>
        )

        /**
         * Exposes the PIN validator view this screen hosts.
         */
        val pinCodeValidatorView: PinCodeValidator.View
    }

    interface Presenter {
        fun openProfileDetails(profile: ProfileItem)
        fun openPage(page: SettingsPageItemBase)
    }
}
