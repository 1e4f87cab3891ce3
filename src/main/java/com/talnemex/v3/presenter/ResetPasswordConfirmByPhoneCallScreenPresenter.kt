package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.contract.ResetPasswordConfirmByPhoneCallScreen
import com.talnemex.v3.contract.ResetPasswordConfirmByPhoneCallScreen.State
import com.talnemex.v3.interactors.phoneCall.WaitUntilApiResetPhoneCallInteractor

/**
 * Password reset confirmed by a call from [phone] to the config's reset confirmation number; once
 * the server has taken the call, the new password page opens for [phone].
 */
class ResetPasswordConfirmByPhoneCallScreenPresenter(private val phone: String) :
    MvpPresenter<ResetPasswordConfirmByPhoneCallScreen.View>(), ResetPasswordConfirmByPhoneCallScreen.Presenter {

    private val phoneToCall = ConfigManager.getConfig().resetConfirmation.confirmationPhoneNumber
    private var lastState = State.Idle
    private val waitResetCall = WaitUntilApiResetPhoneCallInteractor(phone)

    override fun requestPhoneCall() {
        val restartWait = lastState == State.Error
        view?.goToPhoneDialer(phoneToCall)
        lastState = State.Loading
        view?.showState(lastState, phoneToCall)
        if (restartWait) startWaiting()
    }

    override fun onViewAttached() {
        view?.showState(lastState, phoneToCall)
        startWaiting()
        super.onViewAttached()
    }

    private fun startWaiting() {
        runWhileViewAttached(waitResetCall.toTask(
                onError = {
                    lastState = State.Error
                    view?.showState(lastState, phoneToCall)
                },
                onComplete = { view?.goToPasswordInput(phone) }))
    }
}
