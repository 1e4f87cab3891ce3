/*
 * Keeps the rent plan and promo code for the screen and exposes a page state fed by a cold flow of
 * the plan's cards. The repository comes from the given toothpick Scope when the view model is
 * built. Because the flow is cold, the repository request runs each time the flow is collected,
 * not at construction.
 */
package by.a1.smartphone.screens.personal.promocode

import androidx.lifecycle.ViewModel
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardItem
import by.a1.common.content.rentPlans.RentPlansRepository
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.ui.pagestate.PageStateHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import toothpick.Scope

class PromoRentPlanViewModel(
    val rentPlan: PlanItem.Rent,
    val promoCodeItem: PromoCodeItem,
    scope: Scope
) : ViewModel() {
    private val rentPlansRepository: RentPlansRepository =
        scope.getInstance(RentPlansRepository::class.java)

    // Loads the movie and series cards of the rent plan as horizontal cards.
    private val loadStateFlow: Flow<List<CardItem>> = flow {
        // The request uses only the rent plan id and the two content types. Each returned card is
        // wrapped with false as its second argument.
        val data = rentPlansRepository.getRentPlanCards(
            rentPlan.id,
            ContentType.MOVIES,
            ContentType.SERIES
        ).map { CardItem.Horizontal.Common(it, false) }
        // A single list is emitted and the flow then completes. An exception from the request
        // reaches whoever collects the flow.
        emit(data)
    }

    val stateHandler = PageStateHandler(loadStateFlow)
}
