package com.talnemex.smartphone.screens.personal.promocode

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.rentPlans.RentPlansRepository
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.kotlin.extensions.coroutine.flowOf

import kotlinx.coroutines.flow.Flow

import toothpick.Scope

class PromoRentPlanViewModel(
    val rentPlan: PlanItem.Rent,
    val promoCodeItem: PromoCodeItem,
    scope: Scope,
) : ViewModel() {

    /**
     * A null name means the unqualified RentPlansRepository binding in the scope.
     */
    private val repository: RentPlansRepository = scope.getInstance(RentPlansRepository::class.java, null)

    /**
     * Only movies and series are requested. Each becomes a horizontal card, matching the
     * fragment's HORIZONTAL column count.
     */
    private val cards: Flow<List<CardItem>> = flowOf {
        repository.getRentPlanCards(
            planId = rentPlan.id, arrayOf(
                ContentType.MOVIES,
                ContentType.SERIES
            )
        ).map { CardItem.Horizontal.Common(it, false) }
    }

    val stateHandler = PageStateHandler<List<CardItem>>(cards)

}
