package by.a1.androidTv.newscreens.personalaccount.subscription.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.personalaccount.subscription.data.PersonalAccountSubscriptionsScreenState
import by.a1.androidTv.newscreens.personalaccount.subscription.data.PersonalAccountSubscriptionsSection
import by.a1.common.content.subscriptions.ObserveSubscriptionsState
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import toothpick.ktp.KTP

/**
 * The account's subscriptions and the products it can still buy, with the focused item of each
 * row; while a purchase is pending the page shows its product instead. Focus starts on the
 * account's subscriptions, or on the products when it has none.
 */
class PersonalAccountSubscriptionScreenViewModel : ViewModel() {

    private val observeSubscriptionsState: ObserveSubscriptionsState =
        KTP.openRootScope().getInstance(ObserveSubscriptionsState::class.java)

    private val mutableScreenState = MutableStateFlow(PersonalAccountSubscriptionsScreenState())
    val screenState: StateFlow<PersonalAccountSubscriptionsScreenState> = mutableScreenState.asStateFlow()

    init {
        viewModelScope.launchIO {
            observeSubscriptionsState().collect { state ->
                mutableScreenState.update {
                    it.copy(
                        isLoading = false,
                        subscriptions = state.subscriptions,
                        availableProducts = state.availableProducts,
                        showPendingProcess = state.pendingProductId != null,
                        pendingSubscriptionTitle = state.availableProducts
                            .firstOrNull { product -> product.id == state.pendingProductId }?.title,
                        currentFocusedSection = when {
                            it.currentFocusedSection != PersonalAccountSubscriptionsSection.UNKNOWN -> it.currentFocusedSection
                            state.subscriptions.isNotEmpty() -> PersonalAccountSubscriptionsSection.MY_SUBSCRIPTIONS
                            else -> PersonalAccountSubscriptionsSection.AVAILABLE_SUBSCRIPTIONS
                        },
                    )
                }
            }
        }
    }

    fun selectMySubscriptionIndex(index: Int) =
        mutableScreenState.update { it.copy(lastFocusedMySubscriptionsIndex = index) }

    fun selectAvailableSubscriptionIndex(index: Int) =
        mutableScreenState.update { it.copy(lastFocusedAvailableSubscriptionsIndex = index) }

    fun selectSection(section: PersonalAccountSubscriptionsSection) =
        mutableScreenState.update { it.copy(currentFocusedSection = section) }
}
