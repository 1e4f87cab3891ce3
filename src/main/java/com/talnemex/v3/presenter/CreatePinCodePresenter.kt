/*
 * Runs a two-step PIN entry. The first entry is stored, and the second must equal it before the
 * creation interactor runs.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.CreatePinCode
import com.talnemex.v3.interactors.security.CreatePinCodeInteractor

class CreatePinCodePresenter(enableParentalControlWhenPinCreated: Boolean = false) : MvpPresenter<CreatePinCode.View>(), CreatePinCode.Presenter {
    private val create = CreatePinCodeInteractor(enableParentalControlWhenPinCreated)

    private var pin: String? = null

    override fun onViewAttached() {
        super.onViewAttached()
        // The stored pin outlives view detach, so a reattached view resumes at the correct step.
        if (pin == null) {
            view?.showNewPinInput()
        } else {
            view?.showPinConfirmationInput()
        }
    }

    override fun onPinCodeEntered(pin: String) {
        this.pin = pin
        view?.showPinConfirmationInput()
    }

    override fun onPinConfirmationEntered(pin: String) {
        if (this.pin == pin) {
            view?.showLoading()
            // Loading is shown first. An error shows a message, and success closes the view.
            create.toTask(pin, { view?.showPinCreationError() }) { view?.close() }.runWhileViewAttached()
        } else {
            // A mismatch restarts at the first step; the next entry overwrites the stored pin.
            view?.showNewPinInput()
            view?.showPinCreationError()
        }
    }
}
