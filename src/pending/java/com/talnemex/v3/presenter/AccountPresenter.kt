/*
 * Presents the account screen: while a view is attached it observes account statuses through
 * ObserveScreenStateInteractor, showing a loader during LOADING and the options otherwise.
 * Navigation actions hand off to PageManager, PageUtil or the view's router, and signOut runs
 * SignOutInteractor and then closes the view.
 */
package com.talnemex.v3.presenter

import com.talnemex.app.Page
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.pagemanager.PageManager
import com.talnemex.utils.PageUtil
import com.talnemex.v3.contract.Account
import com.talnemex.v3.interactors.core.ObserveScreenStateInteractor
import com.talnemex.v3.interactors.profile.SignOutInteractor
import com.talnemex.v3.interactors.subscriptions.AccountStatusesInteractor
import com.talnemex.v3.items.ScreenStatus

open class AccountPresenter : MvpPresenter<Account.View>(), Account.Presenter {
    private val signOut = SignOutInteractor()

    private val accountOptions = ObserveScreenStateInteractor(AccountStatusesInteractor())

    override fun onViewAttached() {
        super.onViewAttached()

        // Destructures the screen state; a non-loading state with null options leaves the view
        // unchanged.
        accountOptions.toTask { (status, options) ->
            if (status == ScreenStatus.LOADING)
                view?.showLoading()
            else
                options?.let { view?.showOptions(it) }
        }
            .runWhileViewAttached()
    }

    override fun openPromoCode() {
        PageManager.getInstance().showPage(Page.PROMO_CODE)
    }

    override fun openManageAccountScreen() {
        PageManager.getInstance().showPage(Page.MANAGE_ACCOUNT)
    }

    override fun openCardsList() {
        PageManager.getInstance().showPage(Page.CARDS)
    }

    override fun openChangePasswordScreen() {
        PageUtil.showChangePasswordPage()
    }

    override fun openSecurity() {
        PageManager.getInstance().showPage(Page.SECURITY)
    }

    /**
     * Bound to the view's lifetime like the options task; onSignOut closes the view afterwards.
     */
    override fun signOut() {
        signOut.toTask { onSignOut() }
            .runWhileViewAttached()
    }

    override fun openPurchases() {
        withView {
            router.showUserPurchases()
        }
    }

    /**
     * Protected in an open class so subclasses can reuse this close step; it does nothing when no
     * view is attached.
     */
    protected fun onSignOut() {
        view?.close()
    }
}
