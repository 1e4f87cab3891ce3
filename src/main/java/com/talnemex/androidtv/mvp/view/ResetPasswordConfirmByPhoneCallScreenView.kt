/*
 * Shows the phone number and an error marker for a password-reset confirmation by phone call,
 * opens the system dialer for that number, and hands navigation to the new-password page to the
 * router. Each state push from the presenter updates both the number text and the error
 * visibility.
 */
package com.talnemex.androidtv.mvp.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ResetPasswordConfirmByPhoneCallScreen
import com.talnemex.v3.navigation.Router

class ResetPasswordConfirmByPhoneCallScreenView(
    private val phoneView: TextView,
    private val errorView: View,
    private val router: Router,
    private val activity: Activity
) : MvpView<ResetPasswordConfirmByPhoneCallScreen.Presenter>(), ResetPasswordConfirmByPhoneCallScreen.View {

    override fun showState(state: ResetPasswordConfirmByPhoneCallScreen.State, phone: String) {
        phoneView.text = phone
        errorView.setVisible(state == ResetPasswordConfirmByPhoneCallScreen.State.Error)
    }

    override fun goToPhoneDialer(phone: String) {
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not
        // place the call.
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    override fun goToPasswordInput(phone: String) = router.showPasswordResetEnterNewPage(phone)
}
