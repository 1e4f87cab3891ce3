/*
 * Drives a staged PIN change: the user proves who they are with the old PIN or a password, then
 * enters and confirms a new PIN, which is sent to the server. Every stage change goes through
 * switchStage, which clears the value for the stage being re-entered, records currentStage and
 * redraws the input. showInputInternal listens for a fingerprint PIN only while the stage is
 * OLD_PIN and cancels that listening on any other stage. handleBack walks the stages in reverse,
 * and a server error returns the user to the stage whose data was rejected.
 */
package com.talnemex.v3.presenter

import by.a1.common.api.errors.ApiError
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ChangePinCode
import com.talnemex.v3.interactors.security.ChangePinInteractor
import com.talnemex.v3.interactors.security.ObservePinByFingerprintInteractor
import com.talnemex.v3.items.ChangePinParams
import com.talnemex.v3.utils.FingerprintManager

class ChangePinCodePresenter(
    private val startWithPassword: Boolean
) : MvpPresenter<ChangePinCode.View>(), ChangePinCode.Presenter {
    private val changePin = ChangePinInteractor()

    /**
     * The first stage depends on the constructor flag. It is shown again on every attach, so a
     * reattached view resumes where the user left off.
     */
    private var currentStage: ChangePinCode.InputStage = if (startWithPassword) ChangePinCode.InputStage.PASSWORD else ChangePinCode.InputStage.OLD_PIN
    private var oldPin: String? = null
    private var password: String? = null
    private var newPin: String? = null

    private val getPinByFingerprint = ObservePinByFingerprintInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        showInputInternal(currentStage)
    }

    override fun oldPinEntered(pin: String) {
        oldPin = pin
        switchStage(ChangePinCode.InputStage.NEW_PIN)
    }

    override fun passwordEntered(password: String) {
        this.password = password
        switchStage(ChangePinCode.InputStage.NEW_PIN)
    }

    override fun newPinEntered(pin: String) {
        newPin = pin
        switchStage(ChangePinCode.InputStage.NEW_PIN_CONFIRMATION)
    }

    /**
     * A mismatch keeps the user on confirmation with WRONG_DATA. A match sends oldPin and
     * password, of which the earlier stages leave at most one non-null, together with the new PIN.
     * On success the view is closed.
     */
    override fun newPinConfirmationEntered(pin: String) {
        if (pin == newPin) {
            view?.showLoading()
            runWhileViewAttached(changePin.toTask(ChangePinParams(oldPin, password, pin), {
                view?.hideLoading()
                when {
                    // Failures that are not ApiError only hide the loading indicator, so the user
                    // stays on the confirmation stage.
                    it !is ApiError -> { }
                    it.hasError("invalid_current_pin") ->
                        switchStage(ChangePinCode.InputStage.OLD_PIN, ChangePinCode.Error.WRONG_DATA)
                    it.hasError("invalid_password") ->
                        switchStage(ChangePinCode.InputStage.PASSWORD, ChangePinCode.Error.WRONG_DATA)
                    else ->
                        switchStage(ChangePinCode.InputStage.OLD_PIN, ChangePinCode.Error.UNKNOWN_SERVER_ERROR)
                }
            }, { view?.close() }))
        } else {
            switchStage(ChangePinCode.InputStage.NEW_PIN_CONFIRMATION, ChangePinCode.Error.WRONG_DATA)
        }
    }

    /**
     * oldPin is cleared so the request carries only the password.
     */
    override fun switchToPasswordMode() {
        oldPin = null
        switchStage(ChangePinCode.InputStage.PASSWORD)
    }

    /**
     * Returns true when it moved back a stage and false to let the caller handle back. For
     * example, at NEW_PIN with password set it goes to PASSWORD, but at PASSWORD with
     * startWithPassword true it returns false.
     */
    override fun handleBack(): Boolean {
        val stage = when (currentStage) {
            ChangePinCode.InputStage.PASSWORD -> if (!startWithPassword) ChangePinCode.InputStage.OLD_PIN else null
            ChangePinCode.InputStage.NEW_PIN -> when {
                password != null -> ChangePinCode.InputStage.PASSWORD
                !startWithPassword -> ChangePinCode.InputStage.OLD_PIN
                else -> null
            }
            ChangePinCode.InputStage.NEW_PIN_CONFIRMATION -> ChangePinCode.InputStage.NEW_PIN
            else -> null
        }

        if (stage != null) switchStage(stage)

        return stage != null
    }

    /**
     * Clearing the re-entered stage's value means a stale entry never reaches ChangePinParams.
     */
    private fun switchStage(stage: ChangePinCode.InputStage, error: ChangePinCode.Error? = null) {
        when (stage) {
            ChangePinCode.InputStage.NEW_PIN -> newPin = null
            ChangePinCode.InputStage.PASSWORD -> password = null
            ChangePinCode.InputStage.OLD_PIN -> oldPin = null
            else -> { }
        }
        currentStage = stage
        showInputInternal(stage, error)
    }

    private fun showInputInternal(stage: ChangePinCode.InputStage, error: ChangePinCode.Error? = null) {
        view?.hideFingerprintLogo()
        view?.showInput(stage, error)
        if (stage == ChangePinCode.InputStage.OLD_PIN) {
            // The first callback hides the fingerprint logo. The second shows it and handles each
            // result: a recognised PIN goes through oldPinEntered as if typed, which advances to
            // NEW_PIN.
            runWhileViewAttached(getPinByFingerprint.toTask(
                    { view?.hideFingerprintLogo() },
                    { result ->
                        view?.showFingerprintLogo()
                        when (result) {
                            is FingerprintManager.Result.Pin -> oldPinEntered(result.code)
                            is FingerprintManager.Result.Error -> view?.showFingerprintError(result.message)
                        }
                    }))
        } else {
            // Cancelling here stops a late fingerprint result from calling oldPinEntered outside
            // the OLD_PIN stage.
            cancelTask(getPinByFingerprint)
        }
    }
}
