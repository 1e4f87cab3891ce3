/*
 * Shows the two dialogs of the unsubscribe flow through one DialogHelper built on the given
 * FragmentManager. The retention dialog turns a popup's deeplink and confirm actions into two rows
 * that each pass their own action to onActionClick. The unsubscribe question offers Yes, which
 * reports confirmation to the presenter, and No, which does nothing.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager
import android.text.Html

import com.talnemex.androidtv.guided.DialogHelper
import com.talnemex.androidtv.guided.GuidedAction
import by.a1.common.api.meta.popup.PopupAction
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.UnsubscribeFlow
import by.a1.common.content.payments.base.Retention
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.v3.navigation.Router

class UnsubscribeFlowView(fragmentManager: FragmentManager, override val router: Router) :
    MvpView<UnsubscribeFlow.Presenter>(), UnsubscribeFlow.View {

    /**
     * Created once and shared by both dialog methods.
     */
    private val dialogHelper = DialogHelper(fragmentManager)

    override fun showRetentionDialog(dialog: Retention) = with(dialog) {
        // Only the first action of each type is used; any further ones are ignored.
        val deeplink = popup.actions.firstOrNull { it is PopupAction.Deeplink } as? PopupAction.Deeplink
        // The safe cast turns a missing action into null, which the check below relies on.
        val confirm = popup.actions.firstOrNull { it is PopupAction.Confirm } as? PopupAction.Confirm

        // The dialog is shown only when the popup has both a deeplink and a confirm action;
        // otherwise nothing is shown. The deeplink action is listed first.
        if (confirm != null && deeplink != null) {
            // The body goes through Html.fromHtml, so markup in it is rendered rather than shown
            // as text.
            dialogHelper.showGuidedDialog(
                popup.title,
                Html.fromHtml(popup.body),
                actions = listOf(
                    GuidedAction.Simple(deeplink.title, onAction = { onActionClick(deeplink) }),
                    GuidedAction.Simple(confirm.title, onAction = { onActionClick(confirm) })
                )
            )
        }
    }

    override fun showUnsubscribeDialog(subscription: SubscriptionItem) {
        // The product name fills the question string; Yes reaches the presenter only if one is
        // attached.
        dialogHelper.showGuidedDialog(
            message = resources.getString(
                R.string.unsubscribe_question,
                subscription.product.name
            ),
            actions = listOf(
                GuidedAction.Simple(
                    title = resources.getString(android.R.string.yes),
                    onAction = { presenter?.onUnsubscribeConfirmed() }
                ),
                GuidedAction.Simple(
                    title = resources.getString(android.R.string.no),
                    onAction = {}
                )
            )
        )
    }
}
