/*
 * Drives a promo page by binding a child list presenter to the view's list. It gives that list a
 * state interactor that is built from a factory. Each run of the factory creates a fresh banner
 * observer for the page and keeps a reference to it, so banner scroll events reach the latest one.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.PromoPage
import com.talnemex.v3.interactors.list.ReloadItemsListWhenProfileChangedInteractor
import com.talnemex.v3.interactors.promo.ObserveBannersForPageInteractor
import com.talnemex.v3.interactors.promo.ObservePromoPageStateInteractor

class PromoPagePresenter(pageId: String) : MvpPresenter<PromoPage.View>(), PromoPage.Presenter {
    private val listPresenter = bindChildTo(ItemsListPresenter()) { it.list }

    /**
     * Stays null until the factory first runs, so a scroll reported before then is dropped.
     */
    private var observeBanners: ObserveBannersForPageInteractor? = null

    override fun onBannersScrolledTo(position: Int) {
        observeBanners?.onBannersScrollTo(position)
    }

    init {
        listPresenter.listItemsStateInteractor =
                ReloadItemsListWhenProfileChangedInteractor {
                    // The assignment happens before the page-state interactor is built, so
                    // observeBanners already points at the instance that interactor uses.
                    ObserveBannersForPageInteractor(pageId).also { observeBanners = it }
                        .let { observeBanners -> ObservePromoPageStateInteractor(pageId, observeBanners) }
                }

    }
}
