/*
 * Follows a card payment made in a web form. Each JSON message from the form carries an "event"
 * code, which becomes a status. Only a status that differs from the current one is kept. Reaching
 * COMPLETED or SUCCESS logs analytics, records a pending payment and emits an event after five
 * seconds. While online, state mirrors the status; offline it shows loading and waits for
 * connectivity.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.newCardPayment

import analytics.AnalyticsEvents
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.payments.IndirectPaymentItem
import com.talnemex.common.payments.pendings.ExternalPendingsManager
import com.talnemex.common.utils.FlowFactory
import com.talnemex.common.utils.Resource
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class NewCardPaymentViewModel(private val payment: IndirectPaymentItem) : ViewModel() {
    /**
     * Starts at LOADING and is changed only through updateStatus.
     */
    private var statusFlow = FlowFactory.stateFlow(NewCardPaymentStatus.LOADING)

    val state = FlowFactory.stateFlow(Resource.success(statusFlow.value))

    val events = FlowFactory.eventFlow<Unit>()

    init {
        // The loading state and the wait for connectivity below run when the app is offline at
        // start, or when collecting stops with OfflineError.
        viewModelScope.launch(Dispatchers.Main + stubExceptionHandler(this)) {
            if (!OfflineModeManager.isOffline()) {
                try {
                    statusFlow.collect { status ->
                        state.value = Resource.success(status)
                    }
                } catch (e: OfflineError) {
                    // went offline: fall through to waiting for connectivity
                }
            }
            state.value = Resource.loading()
            OfflineModeManager.waitFor(true)
        }
    }

    private fun onPaymentComplete() {
        AnalyticsEvents.logPaymentSucceed()
        // The event is emitted in its own coroutine after 5000 ms, so the pending payment below is
        // recorded first.
        viewModelScope.launch {
            delay(TimeUnit.SECONDS.toMillis(5))
            events.tryEmit(Unit)
        }
        // With no payment id, nothing is recorded.
        payment.paymentId?.also {
            ExternalPendingsManager.addPendingPayment(
                id = it,
                productId = payment.productId,
                planId = payment.plan.id,
                analyticInfo = payment.analyticInfo,
            )
        }
    }

    private fun updateStatus(status: NewCardPaymentStatus) {
        // A repeated code is ignored, so "transaction-success" received twice runs the completion
        // steps once.
        if (statusFlow.value != status) {
            statusFlow.value = status
            if (status in listOf(NewCardPaymentStatus.COMPLETED, NewCardPaymentStatus.SUCCESS)) {
                onPaymentComplete()
            }
        }
    }

    fun handleWebFormEvent(event: String?) {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(Log.tag(), "handleWebFormEvent: \"$event\"")
        }
        if (event == null) return
        // Codes that match no status are dropped without changing anything.
        NewCardPaymentStatus.fromCode(event)?.let {
            updateStatus(it)
        }
    }

    fun handleWebFormMessage(message: String?) {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(Log.tag(), "handleWebFormMessage: \"$message\"")
        }
        try {
            // For a message such as {"event":"loaded"}, the status becomes IDLE. Malformed JSON or
            // a missing "event" key throws JSONException, which is printed and otherwise ignored.
            handleWebFormEvent(JSONObject(message).getString("event"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun resetToIdle() {
        // Returns to IDLE, which shows no progress or result, and does nothing if the status is
        // already IDLE.
        updateStatus(NewCardPaymentStatus.IDLE)
    }
}
