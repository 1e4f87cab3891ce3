/*
 * Runs a screen that drops the pin code, using either a pin read through fingerprint or a typed
 * pin or password. The passwordMode flag picks which input is shown on attach and whether
 * fingerprint observation starts; switchToPasswordInput sets it and cancels that observation, and
 * handleBackButton clears it. Every drop goes through dropPinInternal, which shows loading, calls
 * the drop interactor, and either closes the view on success or maps known API errors to messages.
 */
package com.talnemex.v3.presenter

import by.a1.common.api.errors.ApiError
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.DropPinCode
import com.talnemex.v3.interactors.security.DropPinCodeInteractor
import com.talnemex.v3.interactors.security.ObservePinByFingerprintInteractor
import com.talnemex.v3.items.PinOrPassword
import com.talnemex.v3.utils.FingerprintManager

class DropPinCodePresenter : MvpPresenter<DropPinCode.View>(), DropPinCode.Presenter {
    private var passwordMode = false
    private val dropPin = DropPinCodeInteractor()
    private val getPinByFingerprint = ObservePinByFingerprintInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        if (passwordMode) {
            view?.showPasswordInput()
        } else {
            view?.showPinInput()
        }
        // The logo is shown only once a fingerprint result arrives; if observation fails, the
        // error handler keeps it hidden.
        view?.hideFingerprintLogo()
        if (!passwordMode) {
            runWhileViewAttached(getPinByFingerprint.toTask({ view?.hideFingerprintLogo() }) { result ->
                view?.showFingerprintLogo()
                when (result) {
                    is FingerprintManager.Result.Pin -> dropPin(result.code)
                    is FingerprintManager.Result.Error -> view?.showFingerprintError(result.message)
                }
            }
        )
        }
    }

    override fun switchToPasswordInput() {
        passwordMode = true
        view?.showPasswordInput()
        cancelTask(getPinByFingerprint)
    }

    override fun dropPin(pin: String) {
        dropPinInternal(PinOrPassword(pin = pin))
    }

    override fun dropPinWithPassword(password: String) {
        dropPinInternal(PinOrPassword(password = password))
    }

    /**
     * Returns true when back was consumed to leave password mode, and false in pin mode so the
     * caller handles back itself.
     */
    override fun handleBackButton(): Boolean {
        val wasPasswordMode = passwordMode
        if (wasPasswordMode) {
            passwordMode = false
            view?.showPinInput()
        }
        return wasPasswordMode
    }

    private fun dropPinInternal(params: PinOrPassword) {
        view?.showLoading()
        runWhileViewAttached(dropPin.toTask(params, onError = {
            view?.hideLoading()
            when {
                it is ApiError && it.hasError("invalid_password") -> view?.showWrongPasswordError()
                it is ApiError && it.hasError("invalid_current_pin") -> view?.showWrongPinError()
                it is ApiError && it.hasStatus(429) -> view?.showToManyRequestsError()
            }
        }) {
            view?.close()
        })
    }
}
