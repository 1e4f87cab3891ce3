/*
 * Runs phone-call confirmation for a phone number. On attach it shows the last state and starts
 * waiting for the API to confirm the call. A failed wait sets Error, and requestPhoneCall opens
 * the dialer and restarts the wait only after such an Error. On confirmation it signs in with the
 * password and shows Completed. After five seconds it opens the main page if the user is
 * authorized, else sign-in.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiClient
import com.talnemex.features.auth.AuthManager
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.PageUtil
import com.talnemex.v3.contract.ConfirmUserByPhoneCallScreen
import com.talnemex.v3.interactors.phoneCall.WaitUntilApiConfirmPhoneCallInteractor
import com.talnemex.v3.interactors.utils.DelayInteractor

import java.util.concurrent.TimeUnit

class ConfirmUserByPhoneCallScreenPresenter(
        private val phone: String,
        private val password: String,
        private val phoneToCall: String) : MvpPresenter<ConfirmUserByPhoneCallScreen.View>(), ConfirmUserByPhoneCallScreen.Presenter {
    /**
     * Kept across attach cycles, so a reattached view sees the last state.
     */
    private var lastState: ConfirmUserByPhoneCallScreen.State = ConfirmUserByPhoneCallScreen.State.Idle
    private val finalDelay = DelayInteractor(5, TimeUnit.SECONDS)
    private val confirmPhoneCall = WaitUntilApiConfirmPhoneCallInteractor(phone)

    override fun requestPhoneCall() {
        // Read before lastState is overwritten with Loading, because it decides whether
        // startWaiting runs.
        val restartWait = lastState == ConfirmUserByPhoneCallScreen.State.Error
        view?.goToPhoneDialer(phoneToCall)
        lastState = ConfirmUserByPhoneCallScreen.State.Loading
        view?.showState(lastState, phoneToCall)
        if (restartWait) startWaiting()
    }

    override fun onViewAttached() {
        view?.showState(lastState, phoneToCall)
        // Each attach starts a new wait.
        startWaiting()
        super.onViewAttached()
    }

    private fun startWaiting() {
        runWhileViewAttached(confirmPhoneCall.toTask(
                onError = {
                    lastState = ConfirmUserByPhoneCallScreen.State.Error
                    view?.showState(lastState, phoneToCall)
                },
                onComplete = {
                    onUserConfirmed()
                }))
    }

    private fun onUserConfirmed() {
        // Both outcome callbacks lead to onAuthComplete, and AuthManager is passed as the third
        // argument.
        runWhileViewAttached(AuthManager.signInByPassword(phone, password).toTask(
                // a failed sign-in is handled the same way as a successful one
                { onAuthComplete() },
                { onAuthComplete() },
                AuthManager))
    }

    private fun onAuthComplete() {
        lastState = ConfirmUserByPhoneCallScreen.State.Completed
        view?.showState(lastState, phoneToCall)
        runWhileViewAttached(finalDelay.toTask {
            // The page is chosen by the authenticator's current state, not by the sign-in result.
            if (ApiClient.getTokenAuthenticator().isUserAuthorized) view?.goToMainPage() else PageUtil.showSignIn()
        })
    }
}
