/*
 * Supplies the promo details page state by merging the products available for the promo code with
 * its rent plans into one list fed to PageStateHandler. Both data sources are taken from the
 * toothpick scope when the view model is created.
 */
package by.a1.smartphone.screens.personal.promocode

import androidx.lifecycle.ViewModel
import by.a1.common.content.rentPlans.RentPlansRepository
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.ui.pagestate.PageStateHandler
import com.talnemex.difflist.WithId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class PromoDetailsViewModel(
    val promoCode: PromoCodeItem,
    scope: Scope
) : ViewModel() {

    private val observeAvailableProducts = scope.getInstance<ObserveAvailableProductsByPromoCode>()
    private val rentPlansRepository = scope.getInstance<RentPlansRepository>()

    /**
     * combine first emits once both flows have emitted, then again whenever either does; products
     * come before rent plans in the list.
     */
    private val loadStateFlow: Flow<List<WithId>> = combine(
        observeAvailableProducts(promoCode),
        rentPlansRepository.observeRentPlansForPromoCode(promoCode)
    ) { products, rentPlans ->
        products + rentPlans
    }

    val stateHandler = PageStateHandler(loadStateFlow)
}
