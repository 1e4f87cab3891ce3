package com.talnemex.v3.presenter

import com.talnemex.app.Page
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.pagemanager.PageManager
import com.talnemex.v3.contract.Security
import com.talnemex.v3.interactors.core.ObserveScreenStateInteractor
import com.talnemex.v3.interactors.security.ChangeParentalControlInteractor
import com.talnemex.v3.interactors.security.DisableFingerprintInteractor
import com.talnemex.v3.interactors.security.ObserveSecurityStatusInteractor
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.SecurityStatus

class SecurityPresenter : MvpPresenter<Security.View>(), Security.Presenter {
    /**
     * Cached so a re-attached view gets the last known state at once, before the observer emits
     * again.
     */
    private var lastState: ScreenState<SecurityStatus>? = null

    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter()) { it.pinCodeValidatorView }
    private val changeParentalControl = ChangeParentalControlInteractor()
    private val disableFingerprint = DisableFingerprintInteractor()
    private val observeStatus = ObserveScreenStateInteractor(ObserveSecurityStatusInteractor())

    override fun onViewAttached() {
        super.onViewAttached()
        lastState?.let { view?.showState(it) }
        // Every emitted state is stored before display, so the action guards below check the
        // newest status.
        runWhileViewAttached(observeStatus.toTask {
            lastState = it
            view?.showState(it)
        })
    }

    override fun changePin() {
        val state = lastState
        // All actions are ignored until a state with content has arrived, and each one acts only
        // if it changes something.
        if (state?.content != null && state.content.pinEnabled) {
            PageManager.getInstance().showPage(Page.CHANGE_PIN)
        }
    }

    override fun enablePin() {
        val state = lastState
        if (state?.content != null && !state.content.pinEnabled) {
            PageManager.getInstance().showPage(Page.CREATE_PIN)
        }
    }

    override fun disablePin() {
        val state = lastState
        if (state?.content != null && state.content.pinEnabled) {
            PageManager.getInstance().showPage(Page.DROP_PIN)
        }
    }

    override fun enableParentalControl() {
        toggleParentalControl(false)
    }

    override fun disableParentalControl() {
        toggleParentalControl(true)
    }

    /**
     * Enabling goes through a separate page, while disabling runs the interactor directly on this
     * screen.
     */
    override fun enableFingerprint() {
        val state = lastState
        if (state?.content != null && state.content.fingerprintAvailable) {
            PageManager.getInstance().showPage(Page.ENABLE_FINGERPRINT)
        }
    }

    override fun disableFingerprint() {
        val state = lastState
        if (state?.content != null && state.content.fingerprintAvailable) {
            runWhileViewAttached(disableFingerprint.toTask())
        }
    }

    /**
     * toggleFrom is the current value expected: enableParentalControl passes false, so it runs
     * only while control is off and sends true, the new value.
     */
    private fun toggleParentalControl(toggleFrom: Boolean) {
        val state = lastState
        if (state?.content == null || state.content.parentalControlEnabled != toggleFrom) return

        // The PIN check runs only if the validator requires it; otherwise the interactor runs
        // directly.
        pinCodeValidator.interactWithPinValidationIfNeeded(
                interactor = changeParentalControl,
                params = !toggleFrom,
                doOnSuccess = {
                    lastState?.let { view?.showState(it) }
                }
        )
    }
}
