/*
 * Drives a new-card payment web form. The JSON messages it sends are read for their "event" field,
 * mapped to a NewCardPaymentStatus and shown. lastStatus is reshown on attach and makes completion
 * side effects run only when the status changes into COMPLETED. On completion the presenter
 * notifies CardsManager, schedules closing the flow after five seconds, and records a pending
 * payment when both ids are present.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.LogTv
import com.talnemex.v3.contract.NewCardPayment
import com.talnemex.v3.entities.CardsManager
import by.a1.common.payments.pendings.ExternalPendingsManager
import com.talnemex.v3.interactors.utils.DelayInteractor
import by.a1.smartphone.screens.payments.indirectPayments.newCardPayment.NewCardPaymentStatus
import com.talnemex.v3.items.payments.IndirectPaymentItem
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * Presenter for showing new card payment flow form
 */
class NewCardPaymentPresenter(val payment: IndirectPaymentItem) : MvpPresenter<NewCardPayment.View>(), NewCardPayment.Presenter {
    private val closeOnComplete = DelayInteractor(5, TimeUnit.SECONDS)
    private var lastStatus = NewCardPaymentStatus.LOADING

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showPayment(payment)
        view?.showStatus(lastStatus)
    }

    override fun handleWebFormMessage(message: String) {
        LogTv.d(this, "handleWebFormMessage", message)
        // Malformed JSON or a missing "event" key throws JSONException, which is printed and
        // otherwise ignored.
        try {
            val msg = JSONObject(message)
            handleWebFormEvent(msg.getString("event"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun tryAgain() {
        updateStatus(NewCardPaymentStatus.IDLE)
    }

    private fun handleWebFormEvent(event: String?) {
        LogTv.d(this, "handleWebFormEvent", event)
        // The status is updated only when parse returns a non-null value for the event.
        event?.let { NewCardPaymentStatus.parse(it) }?.let { status ->
            updateStatus(status)
        }
    }

    private fun updateStatus(status: NewCardPaymentStatus) {
        view?.showStatus(status)
        // Repeated COMPLETED messages do not repeat the completion steps, because lastStatus is
        // already COMPLETED.
        if (status == NewCardPaymentStatus.COMPLETED && lastStatus != status) {
            onPaymentComplete()
        }
        lastStatus = status
    }

    private fun onPaymentComplete() {
        CardsManager.onNewCardPaymentCompleted()
        runWhileViewAttached(closeOnComplete.toTask { view?.closePaymentFlow() })
        // A pending payment is recorded only when both paymentId and productId are non-null.
        if (payment.paymentId != null && payment.productId != null) {
            ExternalPendingsManager.addPendingPayment(payment.paymentId, payment.productId, payment.plan.id, payment.analyticInfo)
        }
    }
}
