/*
 * Drives the new-card payment screen from events that a web form posts as JSON messages. The event
 * code of each message is parsed into a NewCardPaymentStatus and stored in lastStatus. A
 * background loop copies lastStatus into state while online and replaces it with an offline marker
 * otherwise. Reaching COMPLETED or SUCCESS refreshes the cards, records the payment as pending
 * and, five seconds later, emits closePaymentFlowEvent.
 */
package by.a1.smartphone.screens.payments.indirectPayments.newCardPayment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.api.offline.OfflineError
import by.a1.common.api.offline.OfflineModeManager
import by.a1.common.payments.IndirectPaymentItem
import by.a1.common.payments.cards.CardsManager
import by.a1.common.payments.pendings.ExternalPendingsManager
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class NewCardPaymentViewModel(val payment: IndirectPaymentItem) : ViewModel() {
    /**
     * Starts at LOADING, and only updateStatus writes to it.
     */
    private var lastStatus: MutableStateFlow<NewCardPaymentStatus> = stateFlow(NewCardPaymentStatus.LOADING)
    /**
     * Seeded with LOADING content, so observers have a value before the loop in init runs.
     */
    val state: MutableStateFlow<MayOfflineOrLoading<NewCardPaymentStatus>> =
        stateFlow(MayOfflineOrLoading.content(lastStatus.value))
    val closePaymentFlowEvent: MutableSharedFlow<Unit> = eventFlow()

    init {
        // Collecting a StateFlow never returns on its own. The lines after the try are therefore
        // reached only when isOffline is already true or an OfflineError ends the collection. The
        // state then turns offline, and the loop waits via OfflineModeManager.waitFor(true) before
        // it starts collecting again.
        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler) {
            while (true) {
                try {
                    if (!OfflineModeManager.isOffline) {
                        lastStatus.collect {
                            state.value = MayOfflineOrLoading.content(it)
                        }
                    }
                } catch (error: OfflineError) {
                    // falls through to the offline state below
                }
                state.value = MayOfflineOrLoading.offline()
                OfflineModeManager.waitFor(true)
            }
        }
    }

    fun handleWebFormMessage(data: String?) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "handleWebFormMessage: \"$data\"")
        }
        try {
            // JSONObject and getString throw JSONException for text that cannot be parsed or for a
            // missing "event" key. That exception is printed and otherwise ignored, so the status
            // stays unchanged.
            val json = JSONObject(data)

            val event = json.getString("event")

            handleWebFormEvent(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun handleWebFormEvent(event: String?) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "handleWebFormEvent: \"$event\"")
        }

        // Null or unknown codes are dropped without notice. For example, "transaction-success"
        // parses to SUCCESS and starts the completion steps.
        event?.let { NewCardPaymentStatus.parse(it)?.let(::updateStatus) }
    }

    fun tryAgain() {
        // Going back to IDLE lets the form be used again after ERROR. If the status is already
        // IDLE, the call does nothing.
        updateStatus(NewCardPaymentStatus.IDLE)
    }

    private fun updateStatus(status: NewCardPaymentStatus) {
        // The equality check makes a repeated event a no-op. Completion runs once for each
        // transition into COMPLETED or SUCCESS, so COMPLETED followed by SUCCESS runs it twice.
        if (lastStatus.value != status) {
            lastStatus.value = status

            if (status in arrayOf(NewCardPaymentStatus.COMPLETED, NewCardPaymentStatus.SUCCESS)) {
                onPaymentComplete()
            }
        }
    }

    private fun onPaymentComplete() {
        CardsManager.notifyChanged()

        // This launches in viewModelScope, so if the ViewModel is cleared within the five seconds,
        // the close event is never emitted.
        viewModelScope.launch {
            delay(TimeUnit.SECONDS.toMillis(5))
            closePaymentFlowEvent.tryEmit(Unit)
        }

        // Without a paymentId, nothing is recorded as pending, but the cards are still refreshed
        // and the close event still fires.
        payment.paymentId?.let {
            ExternalPendingsManager.addPendingPayment(
                it,
                payment.productId,
                payment.plan.id,
                payment.analyticInfo
            )
        }
    }
}
