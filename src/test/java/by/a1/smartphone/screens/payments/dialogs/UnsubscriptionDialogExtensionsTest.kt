package by.a1.smartphone.screens.payments.dialogs

import android.net.Uri
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import by.a1.common.api.meta.popup.Popup
import by.a1.common.api.meta.popup.PopupAction
import by.a1.common.content.payments.base.UnsubscriptionState
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.payments.NamedItem
import by.a1.smartphone.ComposeTaps
import by.a1.smartphone.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UnsubscriptionDialogExtensionsTest {
    /** The retention sheet's offer opens its deeplink and keeps the subscription; its confirm link unsubscribes. */
    @Test
    fun theOfferKeepsTheSubscriptionAndTheConfirmLinkUnsubscribes() {
        val subscription = SubscriptionItem(
            "s-1", NamedItem("pr-premium", "Premium", "premium"), "pl-1", null, true, null, true, true, true,
            phase = null, nextPhase = null, posterUrl = null, shortDescription = null
        )
        val popup = Popup(title = "Before you go", body = "Stay with Basic for less.", actions = listOf(
            PopupAction.Confirm("Unsubscribe anyway", "confirm-1"),
            PopupAction.Deeplink("Switch to Basic", "rosing://subscription_details_screen/pr-basic"),
        ))
        val calls = mutableListOf<String>()
        val sheet = UnsubscriptionState.ConfirmRequired.Retention(subscription, popup).toDialogUiState(
            handleDeeplink = { uri: Uri -> calls += "deeplink $uri" },
            onUnsubscribeWithConfirmation = { item, actionId -> calls += "unsubscribe ${item.id} $actionId" },
            onDismissSubscription = { calls += "dismiss" },
        )
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply { get().setTheme(R.style.AppTheme) }.setup().get()
        activity.setContent { sheet.content() }
        ShadowLooper.idleMainLooper()

        ComposeTaps.tap(activity, "Switch to Basic")
        assertEquals(listOf("deeplink rosing://subscription_details_screen/pr-basic"), calls)
        ComposeTaps.tap(activity, "Unsubscribe anyway")
        assertEquals("unsubscribe s-1 confirm-1", calls.last())
    }
}
