/*
 * Renders the About screen in a guided layout and forwards action clicks to the presenter.
 * showAppInfo fills in the title and description and sets the action list, while
 * showNoInternetConnectionDialog opens a dialog with a single OK button.
 */
package com.talnemex.androidtv.screens.about

import com.talnemex.androidtv.guided.DialogHelper
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.features.about.AppInfo
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.navigation.Router

class AboutScreenView(
    val router: Router,
    private val holder: GuidedScreenHolder,
    private val dialogHelper: DialogHelper
) : MvpView<AboutScreenPresenter>() {

    /**
     * Each action is built once per view and reused every time showAppInfo refreshes the list;
     * clicks are dropped while no presenter is attached.
     */
    private val privacyPolicy = GuidedAction.Simple(
        title = resources.getString(R.string.privacy_policy),
        onClick = { presenter?.goToPrivacyPolicy() }
    )
    private val userAgreement = GuidedAction.Simple(
        title = resources.getString(R.string.user_agreement),
        onClick = { presenter?.goToUserAgreement() }
    )

    fun showAppInfo(info: AppInfo) {
        holder.updateScreen(
            title = info.name,
            description = listOfNotNull(
                resources.getString(R.string.version_only, info.version),
                resources.getString(R.string.build_only, info.build)
            ).joinToString(System.getProperty("line.separator") ?: "\n")
        )
        holder.updateActions(
            listOf(userAgreement, privacyPolicy, GuidedAction.Label(title = info.copyright))
        )
    }

    fun showNoInternetConnectionDialog() {
        val title = resources.getString(R.string.no_internet_connection)
        val description = resources.getString(R.string.check_your_internet_connection)
        val positiveActionText = resources.getString(R.string.ok)
        dialogHelper.showGuidedDialog(
            title,
            description,
            actions = listOf(
                GuidedAction.Simple(positiveActionText, onClick = {})
            )
        )
    }
}
