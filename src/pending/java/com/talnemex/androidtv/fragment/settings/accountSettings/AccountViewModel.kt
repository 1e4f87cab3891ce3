/*
 * Builds the account settings menu from the account status and publishes it as DataState. It
 * starts in Loading and requests statuses on an io thread as soon as it is created. On the main
 * thread it turns each status into a Loaded list of prebuilt SettingsPageItem entries. signOut
 * goes back to Loading; on success it disconnects WebSocketClient, and on failure it reloads the
 * statuses so the menu comes back. openPage forwards an entry's id and extras to PageRouter.
 */
package com.talnemex.androidtv.fragment.settings.accountSettings

import account.AccountStatus
import androidx.core.content.ContextCompat
import by.a1.common.api.websocket.WebSocketClient
import com.talnemex.app.AppConstants
import by.a1.common.TvApplication
import com.talnemex.leanback.R
import com.talnemex.mvvm.base.BaseViewModel
import com.talnemex.v3.interactors.profile.SignOutInteractor
import com.talnemex.v3.interactors.subscriptions.AccountStatusesInteractor
import com.talnemex.v3.items.SettingsPageItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mappers.ItemMapper
import navigation.PageRouter
import state.DataState

class AccountViewModel : BaseViewModel<DataState>() {
    init {
        // This runs before the item properties declared below are initialized. applyStatus reads
        // them only when observeOn delivers the result as a later main-thread message.
        loadStatuses()
    }

    private fun loadStatuses() {
        AccountStatusesInteractor().statuses(ItemMapper())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                applyStatus(it)
            }, {
                // The current state is kept when the statuses cannot be loaded.
            })
    }

    /**
     * The application context supplies every label and icon below, and these are resolved once,
     * when the view model is constructed.
     */
    private val app = TvApplication.instance

    private val signOutInteractor = SignOutInteractor()

    private val signInItem = SettingsPageItem(
        AppConstants.PHONE_SIGN_IN,
        app.getString(R.string.sign_in),
        ContextCompat.getDrawable(app, R.drawable.ic_user_sing_in),
    )

    private val viewSummaryItem = SettingsPageItem(
        AppConstants.VIEW_SUMMARY,
        app.getString(R.string.view_summary),
        ContextCompat.getDrawable(app, R.drawable.ic_user_profile),
    )

    private val manageAccountItem = SettingsPageItem(
        AppConstants.MANAGE_ACCOUNT,
        app.getString(R.string.manage_account),
        ContextCompat.getDrawable(app, R.drawable.ic_personal_information),
    )

    private val subscriptionsItem = SettingsPageItem(
        AppConstants.SUBSCRIPTIONS,
        app.getString(R.string.subscriptions),
        ContextCompat.getDrawable(app, R.drawable.ic_subscriptions),
    )

    private val purchasesItem = SettingsPageItem(
        AppConstants.USER_PURCHASES,
        app.getString(R.string.my_purchases),
        ContextCompat.getDrawable(app, R.drawable.ic_purchases_settings),
    )

    private val cardsItem = SettingsPageItem(
        AppConstants.CARDS,
        app.getString(R.string.my_cards),
        ContextCompat.getDrawable(app, R.drawable.ic_cards),
    )

    private val securityItem = SettingsPageItem(
        AppConstants.SECURITY,
        app.getString(R.string.security),
        ContextCompat.getDrawable(app, R.drawable.ic_security),
    )

    /**
     * Public because the fragment compares clicked ids against this entry to route sign-out.
     */
    val signOutItem = SettingsPageItem(
        AppConstants.SIGN_OUT,
        app.getString(R.string.logout),
        ContextCompat.getDrawable(app, R.drawable.ic_user),
    )

    private val promoCodeItem = SettingsPageItem(
        AppConstants.PROMO_CODE,
        app.getString(R.string.promo),
        ContextCompat.getDrawable(app, R.drawable.ic_exchange),
    )

    private val changePasswordItem = SettingsPageItem(
        AppConstants.CHANGE_PASSWORD,
        app.getString(R.string.change_password),
        ContextCompat.getDrawable(app, R.drawable.ic_change_passworrd),
    )

    private fun applyStatus(status: AccountStatus) {
        // Logged in, the summary entry always comes first and each other entry follows in this
        // fixed order if its flag is set. With only hasCards and canSignOut true the list is
        // summary, cards, sign out. Logged out, the list holds only sign-in, which the fragment
        // shows as a single horizontal row.
        val items = when {
            status.isLoggedIn -> {
                listOf(
                    viewSummaryItem,
                    if (status.canManageAccount) manageAccountItem else null,
                    if (status.hasSubscriptions) subscriptionsItem else null,
                    if (status.hasPurchases) purchasesItem else null,
                    if (status.hasCards) cardsItem else null,
                    if (status.hasSecurity) securityItem else null,
                    if (status.hasPromoCode) promoCodeItem else null,
                    if (status.canChangePassword) changePasswordItem else null,
                    if (status.canSignOut) signOutItem else null
                ).filterNotNull()
            }
            else -> listOf(signInItem)
        }
        setState(DataState.Loaded(items))
    }

    fun signOut() {
        // Loading hides the list while the request runs. Success only disconnects the socket and
        // sets no new state in this class.
        setState(DataState.Loading)
        signOutInteractor.execute(ItemMapper())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                WebSocketClient.disconnect()
            }, {
                // A failed sign-out fetches the statuses again, which replaces the Loading state
                // with a fresh menu.
                loadStatuses()
            })
    }

    override fun initialState(): DataState = DataState.Loading

    fun openPage(page: SettingsPageItem) {
        PageRouter.openPage(page.id, extras = page.extras)
    }
}
