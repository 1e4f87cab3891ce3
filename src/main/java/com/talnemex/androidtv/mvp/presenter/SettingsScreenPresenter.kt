/*
 * Builds the settings screen state from the profile list, the account option flags and a fixed set
 * of menu entries, and hands it to the attached view in one render call. On attach, a first render
 * uses whatever is cached. Two observers then each store their latest value in a field and
 * re-render the whole screen, so every render combines the newest profiles with the newest account
 * options. Chosen entries go three ways: external pages to SettingsUtil, the sign-out entry to a
 * sign-out task, and all other entries to PageManager by key. Opening a profile editor first
 * passes through the child PIN validator.
 */
package com.talnemex.androidtv.mvp.presenter

import androidx.core.content.ContextCompat
import com.talnemex.androidtv.mvp.contracts.SettingsScreen
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page
import com.talnemex.leanback.R
import com.talnemex.leanback.items.ExternalSettingsPage
import com.talnemex.leanback.utils.SettingsUtil
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.pagemanager.PageManager
import com.talnemex.switchlocale.LocaleSwitchHelper
import com.talnemex.v3.contract.AccountOptions
import com.talnemex.v3.interactors.profile.ObserveProfilesListInteractor
import com.talnemex.v3.interactors.profile.SignOutInteractor
import com.talnemex.v3.interactors.subscriptions.AccountStatusesInteractor
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.items.SettingsPageItem
import com.talnemex.v3.items.SettingsPageItemBase
import com.talnemex.v3.presenter.PinCodeValidatorPresenter

class SettingsScreenPresenter : MvpPresenter<SettingsScreen.View>(),
    SettingsScreen.Presenter {

    private val observeProfiles = ObserveProfilesListInteractor()

    private val signOut = SignOutInteractor()

    private val observeAccountOptions = AccountStatusesInteractor()

    /**
     * The PIN validator runs as a child presenter whose view is the main view's
     * pinCodeValidatorView.
     */
    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter()) { it.pinCodeValidatorView }

    private val aboutItem: SettingsPageItem = SettingsPageItem(
        Page.ABOUT,
        applicationContext.getString(R.string.about),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_about)
    )
    private val feedbackItem: SettingsPageItem = SettingsPageItem(
        Page.FEEDBACK,
        applicationContext.getString(R.string.feedback),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_feedback)
    )
    private val languageItem: SettingsPageItem = SettingsPageItem(
        Page.LANGUAGE,
        applicationContext.getString(R.string.language),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_language)
    )
    private val signInItem = SettingsPageItem(
        Page.PHONE_SIGN_IN,
        applicationContext.getString(R.string.sign_in),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_sign_in)
    )
    private val faqItem = SettingsPageItem(
        Page.FAQ,
        applicationContext.getString(R.string.nav_menu_faq),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_question)
    )

    private val manageAccountItem: SettingsPageItem = SettingsPageItem(
        Page.MANAGE_ACCOUNT,
        applicationContext.getString(R.string.manage_account),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_manage_account)
    )
    private val subscriptionsItem: SettingsPageItem = SettingsPageItem(
        Page.SUBSCRIPTIONS,
        applicationContext.getString(R.string.subscriptions),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_subscriptions)
    )
    private val purchasesItem: SettingsPageItem = SettingsPageItem(
        Page.USER_PURCHASES,
        applicationContext.getString(R.string.my_purchases),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_subscriptions)
    )
    private val cardsItem: SettingsPageItem = SettingsPageItem(
        Page.CARDS,
        applicationContext.getString(R.string.my_cards),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_cards)
    )
    private val securityItem: SettingsPageItem = SettingsPageItem(
        Page.SECURITY,
        applicationContext.getString(R.string.security),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_security)
    )
    /**
     * The empty key is never sent to PageManager, because openInternalPage compares against this
     * entry and runs sign-out instead.
     */
    private val signOutItem: SettingsPageItem = SettingsPageItem(
        "",
        applicationContext.getString(R.string.logout),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_sign_out)
    )
    private val promoCodeItem: SettingsPageItem = SettingsPageItem(
        Page.PROMO_CODE,
        applicationContext.getString(R.string.promo),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_promo_code)
    )
    private val changePasswordItem: SettingsPageItem = SettingsPageItem(
        Page.CHANGE_PASSWORD,
        applicationContext.getString(R.string.change_password),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_change_password)
    )

    /**
     * Both fields keep the last observed values between renders. A null accountOptionsToShow means
     * no status has arrived yet, so the account pages stay empty and the sign-in entry stays
     * hidden.
     */
    private var profilesToShow: List<ProfileItem> = emptyList()
    private var accountOptionsToShow: AccountOptions? = null

    override fun onViewAttached() {
        super.onViewAttached()
        // This drops profiles cached from an earlier attach when the user is no longer authorized,
        // so the first render below does not show them.
        if (!TokenAuthenticator.getInstance().isUserAuthorized) {
            profilesToShow = emptyList()
        }
        // Rendering right away shows the screen before either observer delivers.
        updatePages()

        runWhileViewAttached(
            observeProfiles.toTask {
                // A "new profile" entry is appended only when a current profile exists and is not
                // kid-restricted. For example, [A(current), B] becomes [A, B, new]. If no profile
                // is current, or the current one is restricted as a kid, the list is kept as is.
                val currentProfile = it.firstOrNull { it.isCurrent }
                profilesToShow = if (currentProfile != null && !currentProfile.isRestrictedAsKid)
                    it + ProfileItem.createNew()
                else
                    it

                updatePages()
            }
        )
        // Each emission replaces the stored options wholesale and re-renders, so profiles and
        // options can arrive in either order.
        runWhileViewAttached(
            observeAccountOptions.toTask {
                accountOptionsToShow = it
                updatePages()
            }
        )
    }

    /**
     * The whole state is rebuilt from the fields on every call. If no view is attached, nothing
     * happens.
     */
    private fun updatePages() {
        val internalSettings = SettingsUtil.getSettings(applicationContext)
        view?.renderState(
            profiles = profilesToShow,
            settingsPages = listOfNotNull(
                signInItem.takeIf {
                    // Sign-in shows only when auth is needed and options have arrived and report
                    // unauthorized. The settings list order is: sign-in, internal settings,
                    // language, FAQ, feedback, about. The last three are gated by boolean
                    // resources.
                    TokenAuthenticator.getInstance().userNeedAuth() &&
                            accountOptionsToShow != null && !accountOptionsToShow!!.authorized
                },
                *internalSettings.toTypedArray(),
                languageItem.takeIf { LocaleSwitchHelper.hasAcceptableLocales(applicationContext) },
                faqItem.takeIf { resources.getBoolean(R.bool.item_faq_visibility) },
                feedbackItem.takeIf { resources.getBoolean(R.bool.item_feedback_visibility) },
                aboutItem.takeIf { resources.getBoolean(R.bool.item_about_visibility) }
            ),
            accountPages = accountOptionsToShow
                ?.takeIf { it.authorized }
                ?.let {
                    // Account pages appear only for non-null, authorized options, and each flag
                    // gates exactly one entry in this fixed order, with sign-out last. Otherwise
                    // the list is empty.
                    listOfNotNull(
                        manageAccountItem.takeIf { _ -> it.manageAccountAvailable },
                        subscriptionsItem.takeIf { _ -> it.subscriptionsAvailable },
                        purchasesItem.takeIf { _ -> it.purchasesAvailable },
                        cardsItem.takeIf { _ -> it.myCardsAvailable },
                        securityItem.takeIf { _ -> it.securityAvailable },
                        promoCodeItem.takeIf { _ -> it.promocodeAvailable },
                        changePasswordItem.takeIf { _ -> it.changePasswordAvailable },
                        signOutItem.takeIf { _ -> it.signOutAvailable }
                    )
                } ?: emptyList()
        )
    }

    /**
     * Any other SettingsPageItemBase subtype matches neither branch and is ignored.
     */
    override fun openPage(page: SettingsPageItemBase) {
        when (page) {
            is ExternalSettingsPage -> openExternalPage(page)
            is SettingsPageItem -> openInternalPage(page)
        }
    }

    private fun openExternalPage(page: ExternalSettingsPage) {
        SettingsUtil.openSettings(page)
    }

    override fun openProfileDetails(profile: ProfileItem) {
        // The editor opens only from the validator's callback, so it never opens if that callback
        // does not run.
        pinCodeValidator.validatePinIfRequiredForSecurity {
            view?.goToProfileEditor(profile)
        }
    }

    private fun openPageByPageManager(page: SettingsPageItem) {
        // The page's key and args are passed through unchanged.
        PageManager.getInstance().showPage(page.key, page.args)
    }

    private fun openInternalPage(page: SettingsPageItem) {
        when (page) {
            // Sign-out runs under the presenter's lifetime, unlike the observers, which are tied
            // to the attached view.
            signOutItem -> runWhilePresenterAlive(
                signOut.toTask()
            )
            else -> openPageByPageManager(page)
        }
    }
}
