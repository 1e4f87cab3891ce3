package by.a1.androidTv.newscreens.newsubscriptions.promo.vievmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxData
import by.a1.androidTv.newscreens.helper.manager.AttentionBoxManager
import by.a1.androidTv.newscreens.helper.manager.subscription.SubscriptionPageReloadManager
import by.a1.androidTv.newscreens.newsubscriptions.promo.data.PromoSubscriptionState
import by.a1.common.content.products.ObserveAllFeaturedProducts
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * The promo subscriptions page: the featured products with their payment status, loaded again on
 * each reload request (after a payment).
 */
class PromoSubscriptionsPageViewModel(
    scope: Scope = KTP.openRootScope(),
) : ViewModel() {
    private val observeAllFeaturedProducts: ObserveAllFeaturedProducts =
        scope.getInstance(ObserveAllFeaturedProducts::class.java, null)
    private val attentionBoxManager: AttentionBoxManager =
        scope.getInstance(AttentionBoxManager::class.java, null)
    private val subscriptionPageReloadManager: SubscriptionPageReloadManager =
        scope.getInstance(SubscriptionPageReloadManager::class.java, null)

    private val _screenState = MutableStateFlow(PromoSubscriptionState())
    val screenState: StateFlow<PromoSubscriptionState> = _screenState.asStateFlow()

    init {
        viewModelScope.launch {
            subscriptionPageReloadManager.reloads
                .onStart { emit(Unit) }
                .collectLatest {
                    observeAllFeaturedProducts()
                        .catch {
                            _screenState.update { it.copy(isError = true) }
                        }
                        .collect { products ->
                            _screenState.value = PromoSubscriptionState(isLoading = false, products = products)
                        }
                }
        }
    }

    fun showAttentionBox(data: AttentionBoxData) = attentionBoxManager.show(data)
}
