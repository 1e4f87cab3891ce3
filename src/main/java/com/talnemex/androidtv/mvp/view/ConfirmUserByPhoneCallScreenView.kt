/*
 * Shows a phone-call confirmation screen where showState fills in the phone number and toggles the
 * error and completed views. A back press while loading swaps the loading view for a cancel
 * overlay. In that overlay, Yes goes to sign-in and No brings the loading view back. Completion
 * routes to the main screen, and dialer requests are ignored.
 */
package com.talnemex.androidtv.mvp.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ConfirmUserByPhoneCallScreen
import com.talnemex.v3.navigation.Router

class ConfirmUserByPhoneCallScreenView(
    private val phoneView: TextView,
    private val errorView: View,
    private val completedView: View,
    private val loadingView: View,
    private val cancelOverlayView: View,
    cancelOverlayYes: Button,
    cancelOverlayNo: Button,
    private val router: Router
) : MvpView<ConfirmUserByPhoneCallScreen.Presenter>(), ConfirmUserByPhoneCallScreen.View {

    init {
        cancelOverlayYes.setOnClickListener { router.signIn() }
        cancelOverlayNo.setOnClickListener { setCancelationDialogVisibility(false) }
    }

    override fun showState(state: ConfirmUserByPhoneCallScreen.State, phone: String) {
        phoneView.text = phone
        errorView.setVisible(state == ConfirmUserByPhoneCallScreen.State.Error)
        completedView.setVisible(state == ConfirmUserByPhoneCallScreen.State.Completed)
    }

    override fun goToMainPage() {
        router.resumeMain()
    }

    fun handleBack() {
        // The overlay opens only when loading is visible; otherwise this hides the overlay and
        // shows the loading view again.
        setCancelationDialogVisibility(loadingView.visible)
    }

    override fun goToPhoneDialer(phone: String) {
        // do nothing
    }

    /**
     * The overlay and the loading view are always set to opposite visibility.
     */
    private fun setCancelationDialogVisibility(isVisible: Boolean) {
        cancelOverlayView.setVisible(isVisible)
        loadingView.setVisible(!isVisible)
    }
}
