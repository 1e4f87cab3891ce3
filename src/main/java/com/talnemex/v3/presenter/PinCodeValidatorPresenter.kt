/*
 * Gates actions behind PIN entry: callers register a pending callback through validatePin or its
 * wrappers, the view shows PIN input, and a typed PIN or one supplied by the fingerprint scanner
 * is checked by the validation interactor. A successful check invokes and clears the callback,
 * hides the input and stops the fingerprint listener, while hiding the input invokes the cancel
 * handler instead. The single callback field is the shared state: the input is shown on attach,
 * and fingerprint listening starts, only while it is set. interactWithPinValidationIfNeeded runs
 * an interactor once and, if it reports that a PIN is required, validates and reruns it with the
 * second MayRequirePinParams argument set to true.
 */
package com.talnemex.v3.presenter

import android.os.Bundle
import com.talnemex.app.Page
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.pagemanager.PageManager
import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.interactors.security.ObservePinByFingerprintInteractor
import com.talnemex.v3.interactors.security.ValidatePinCodeInteractor
import com.talnemex.v3.items.MayRequirePinParams
import com.talnemex.v3.items.MayRequirePinValidation
import com.talnemex.v3.utils.FingerprintManager

class PinCodeValidatorPresenter : MvpPresenter<PinCodeValidator.View>(), PinCodeValidator.Presenter {

    private val validate = ValidatePinCodeInteractor()
    private val getPinByFingerprint = ObservePinByFingerprintInteractor()

    /**
     * Pending validation request, where null means no validation is in progress. Each validatePin
     * call replaces it, so an earlier request is dropped without its cancel handler being called.
     */
    private var callback: Callback? = null

    /**
     * Handles both typed input and PINs delivered by the fingerprint scanner. A true result
     * completes validation, false shows the wrong-code error, and an interactor failure shows a
     * separate verification error.
     */
    override fun onPinCodeEntered(code: String) {
        view?.showLoading()
        runWhileViewAttached(
                validate.toTask(
                        code,
                        onError = { view?.showCodeVerificationError() },
                        onSuccess = {
                            if (it) onPinValidationCompleted()
                            else view?.showWrongCodeError()
                        }
                )
        )
    }

    private fun onPinValidationCompleted() {
        callback?.onValidPin?.invoke()
        callback = null
        view?.hidePinCodeInput()
        // Stopping the fingerprint task here keeps it from delivering another PIN once validation
        // has completed.
        cancelTask(getPinByFingerprint)
    }

    /**
     * Treats dismissing the input as cancellation. After a successful validation the callback is
     * already null, so nothing is invoked.
     */
    override fun onInputHidden() {
        callback?.onValidationCanceled?.invoke()
        callback = null
        cancelTask(getPinByFingerprint)
    }

    /**
     * Restores input visibility from the pending callback and tries to restart fingerprint
     * listening, which starts only if a request is still pending.
     */
    override fun onViewAttached() {
        super.onViewAttached()
        if (callback != null) {
            view?.showPinCodeInput()
        } else {
            view?.hidePinCodeInput()
        }
        view?.hideFingerprintLogo()
        startListeningFingerprintScanner()
    }

    /**
     * Requires both a pending callback and an active presenter. The logo stays hidden until the
     * first scanner event, is then shown for both PIN and error results, and is hidden again if
     * the stream itself fails.
     */
    private fun startListeningFingerprintScanner() {
        if (callback != null && isActive) {
            view?.hideFingerprintLogo()
            runWhileViewAttached(getPinByFingerprint.toTask(
                    onError = {
                        view?.hideFingerprintLogo()
                    },
                    onNext = {
                        view?.showFingerprintLogo()
                        when (it) {
                            is FingerprintManager.Result.Pin -> onPinCodeEntered(it.code)
                            is FingerprintManager.Result.Error -> view?.showFingerprintError(it.message)
                        }
                    }
            ))
        }
    }

    override fun changePin() {
        PageManager.getInstance().showPage(
                Page.CHANGE_PIN,
                Bundle().apply { putBoolean("start_with_password", true) }
        )
    }

    fun validatePin(
            onValidationCanceled: () -> Unit = {},
            onValidPin: () -> Unit
    ) {
        callback = Callback(onValidationCanceled, onValidPin)
        view?.showPinCodeInput()
        startListeningFingerprintScanner()
    }

    fun validatePinIfRequiredForSecurity(
            onValidationCanceled: () -> Unit = {},
            onValidPin: () -> Unit
    ) {
        // A failure of the requirement check counts as cancellation. When no check is required,
        // onValidPin runs immediately without showing the input.
        runWhileViewAttached(PinVerificationManager.isPinCheckRequiredForSecurity()
                .toTask(onError = { onValidationCanceled() }, onSuccess = { required ->
                    if (required) {
                        validatePin(onValidationCanceled, onValidPin)
                    } else {
                        onValidPin()
                    }
                }))
    }

    fun <Params, Result> interactWithPinValidationIfNeeded(
            interactor: SingleInteractor<MayRequirePinValidation<Result>, in MayRequirePinParams<Params>>,
            params: Params,
            doOnErrorOrCancel: () -> Unit = {},
            doOnSuccess: (Result) -> Unit = {}
    ) {
        runWhileViewAttached(interactor.toTask(
                MayRequirePinParams(params),
                onError = {
                    doOnErrorOrCancel()
                },
                onSuccess = {
                    if (it.pinValidationRequired) {
                        // Cancelling the PIN prompt maps to doOnErrorOrCancel. After a valid PIN,
                        // the same interactor reruns with the flag true, and a null data in that
                        // response also counts as failure.
                        validatePin(doOnErrorOrCancel, {
                            runWhileViewAttached(interactor.toTask(
                                    MayRequirePinParams(params, true),
                                    onError = { doOnErrorOrCancel() },
                                    onSuccess = { retried ->
                                        val data = retried.data
                                        if (data == null) doOnErrorOrCancel() else doOnSuccess(data)
                                    }
                            ))
                        })
                    } else {
                        // A response without data is reported as an error rather than passed to
                        // doOnSuccess.
                        val data = it.data
                        if (data == null) doOnErrorOrCancel() else doOnSuccess(data)
                    }
                }
        ))
    }

    //region Callbacks
    private class Callback(
            val onValidationCanceled: () -> Unit,
            val onValidPin: () -> Unit
    )

    //endregion
}
