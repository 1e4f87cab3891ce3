/*
 * Fetches a rent plan's movie and series cards from the repository as horizontal cards and exposes
 * them through a page-state handler. The plan and promo code stay public so the fragment can read
 * them.
 */
package com.talnemex.smartphone.screens.personal.promocode

import androidx.lifecycle.ViewModel
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardItem
import by.a1.common.content.rentPlans.RentPlansRepository
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.ui.pagestate.PageStateHandler
import com.talnemex.kotlin.extensions.coroutine.asFlow

import kotlinx.coroutines.flow.Flow

import toothpick.Scope

class PromoRentPlanViewModel(
    val rentPlan: PlanItem.Rent,
    val promoCodeItem: PromoCodeItem,
    scope: Scope,
) : ViewModel() {

    /**
     * The repository is resolved once, at construction, from the supplied scope.
     */
    private val repository: RentPlansRepository = scope.getInstance(RentPlansRepository::class.java, null)

    private val cards: Flow<List<CardItem>> = asFlow {
        repository.getRentPlanCards(
            planId = rentPlan.id, arrayOf(
                ContentType.MOVIES,
                ContentType.SERIES
            )
        ).map { CardItem.Horizontal.Common(it, false) }
    }

    val stateHandler = PageStateHandler<List<CardItem>>(cards)

}
