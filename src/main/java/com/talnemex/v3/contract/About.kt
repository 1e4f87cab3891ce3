/*
 * Declares the about screen contract: a view that shows app info, exposes three command views and
 * a connectivity dialog, and an empty presenter.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.AppInfoItem

object About {
    interface View {
        val privacyPolicyView: Command.View
        val userAgreementView: Command.View
        val goToWebVersionView: Command.View
        fun showAppInfo(item: AppInfoItem)
        fun showCheckInternetConnectionDialog()
    }

    interface Presenter
}
