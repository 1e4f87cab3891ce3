package by.a1.androidTv.screens.payments.viewmodel

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.manager.AttentionBoxManager
import by.a1.androidTv.newscreens.helper.manager.subscription.SubscriptionPageReloadManager
import by.a1.androidTv.screens.payments.data.PaymentsMethodPageState
import by.a1.androidTv.screens.subscriptionsPayments.SubscribeHandlerAndroidTv
import by.a1.androidTv.screens.subscriptionsPayments.createDialog
import by.a1.common.TvApplication
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.ObservePaymentMethodsState
import by.a1.common.payments.PaymentMethodsState
import by.a1.common.payments.PlanToPaymentMethod
import by.a1.common.payments.PurchasableStatus
import by.a1.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * Payment method selection of one plan on TV: loads the purchasable, its plan and purchase status,
 * lists the plan's methods and hands a chosen method to the subscribe handler, which decides the
 * next payment step.
 */
class PaymentMethodsAndroidTvViewModel(
    private val scope: Scope = KTP.openRootScope(),
    private val subscribeHandler: SubscribeHandlerAndroidTv = scope.getInstance(SubscribeHandlerAndroidTv::class.java),
) : ViewModel(), ISubscribeHandler by subscribeHandler {

    private val observeState = ObservePaymentMethodsState(scope)

    /** The system font scale; the page shows fewer description lines for large text. */
    val pageState = flowOf(Resources.getSystem().configuration.fontScale)

    val pageStateFlow = MutableStateFlow(PaymentsMethodPageState())

    private val attentionBoxManager = scope.getInstance<AttentionBoxManager>()

    /** The app's attention box; while one shows, the page's grid gives up focus. */
    val attentionBoxFlow = attentionBoxManager.attentionBoxData

    private var promoCode: PromoCodeItem? = null
    private var selectionJob: Job? = null
    private var onClose: (() -> Unit)? = null
    private var onBack: (() -> Unit)? = null

    init {
        viewModelScope.launch { collectPaymentEvent() }
        // A finished payment closes the page; a payment that needs sign-in goes back to the caller.
        eventPaymentCompleted.onEach { onClose?.invoke() }.launchIn(viewModelScope)
        eventNeedAuth.onEach { onBack?.invoke() }.launchIn(viewModelScope)
        // The payment step's dialogs (confirm, unpaid, pay elsewhere) show in the app's attention box.
        eventShowDialog.onEach { dialog ->
            createDialog(dialog, subscribeHandler, TvApplication.instance.resources, null, null)?.let(attentionBoxManager::show)
        }.launchIn(viewModelScope)
    }

    fun setCallbacks(onClose: (() -> Unit)?, onBack: (() -> Unit)?) {
        this.onClose = onClose
        this.onBack = onBack
    }

    /** A missing purchasable or plan ends loading with no state, and the page draws nothing. */
    fun launchSelection(planId: String, promoCode: PromoCodeItem?, purchasableId: PurchasableIdentity) {
        this.promoCode = promoCode
        selectionJob?.cancel()
        selectionJob = observeState(purchasableId, promoCode, planId)
            .onEach { pageStateFlow.value = PaymentsMethodPageState(isLoading = false, paymentMethodsState = it) }
            .launchIn(viewModelScope)
    }

    /**
     * Available lists every method of the plan; Pending shows only the method being paid, marked
     * pending; Purchased lists none.
     */
    fun getMethods(state: PaymentMethodsState): List<PlanToPaymentMethod> = when (state.status) {
        is PurchasableStatus.Available -> state.plan.methods.map { PlanToPaymentMethod(state.plan, it, false) }
        is PurchasableStatus.Pending -> listOfNotNull(state.currentMethod?.let { PlanToPaymentMethod(state.plan, it, true) })
        else -> emptyList()
    }

    fun getMethodTitle(method: PlanToPaymentMethod): String = TvApplication.instance.getString(
        when (val item = method.paymentMethodItem) {
            is PaymentMethodItem.Direct.ExistingCard -> return TvApplication.instance.getString(
                R.string.payment_existing_card_title,
                item.card.last4
            )
            is PaymentMethodItem.Direct.InApp -> R.string.payment_in_app
            is PaymentMethodItem.Direct.Operator -> R.string.payment_operator
            is PaymentMethodItem.Direct.Promo -> R.string.payment_promo
            is PaymentMethodItem.Indirect.Cash -> R.string.payment_cash
            is PaymentMethodItem.Indirect.External -> R.string.payment_external
            is PaymentMethodItem.Indirect.NewCard -> R.string.payment_new_card
        }
    )

    /** Runs the payment action only once a purchasable and plan are loaded. */
    fun selectPaymentMethod(method: PaymentMethodItem) {
        observeState.selectMethod(method) { purchasable, plan, paymentMethod ->
            resolvePaymentAction(purchasable, plan, paymentMethod, promoCode)
        }
    }

    /** Subscription pages reload so that they show the purchase. */
    fun onPurchased() {
        scope.getInstance<SubscriptionPageReloadManager>().requestReload()
    }
}
