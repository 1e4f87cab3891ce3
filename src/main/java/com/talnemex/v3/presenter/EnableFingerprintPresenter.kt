/*
 * Checks a pin with the server and saves it for fingerprint login only if the server accepts it.
 * Validation and saving each run as a task; a failure in either shows an unknown server error, and
 * a rejected pin shows the wrong pin error, both hiding loading.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.EnableFingerprint
import com.talnemex.v3.interactors.security.SavePinWithFingerprintInteractor
import com.talnemex.v3.interactors.security.ValidatePinCodeInteractor

class EnableFingerprintPresenter : MvpPresenter<EnableFingerprint.View>(), EnableFingerprint.Presenter {
    /**
     * Declared internal rather than private, so code in the same module can reach this interactor.
     */
    internal val savePin = SavePinWithFingerprintInteractor()
    private val validatePin = ValidatePinCodeInteractor()

    override fun savePinAndEnableFingerprint(pin: String) {
        view?.showLoading()
        runWhileViewAttached(validatePin.toTask(pin, { showServerError() }) { isValid ->
            // Only a pin accepted by the server is stored for fingerprint login
            if (isValid) {
                runWhileViewAttached(savePin.toTask(pin, onError = { showServerError() }))
            } else {
                showWrongPin()
            }
        })
    }

    internal fun showWrongPin() {
        view?.showWrongPinError()
        view?.hideLoading()
    }

    internal fun showServerError() {
        view?.showUnknownServerError()
        view?.hideLoading()
    }
}
