package com.talnemex.v3.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ResetPasswordConfirmByPhoneCallScreen
import com.talnemex.v3.navigation.Router

/**
 * The phone's reset-by-call page: the number to call, the call button that opens the dialer, and
 * the error line.
 */
class ResetPasswordConfirmByPhoneCallScreenView(
    private val phoneView: TextView,
    callButton: View,
    private val errorView: View,
    private val router: Router,
    private val context: Context
) : MvpView<ResetPasswordConfirmByPhoneCallScreen.Presenter>(), ResetPasswordConfirmByPhoneCallScreen.View {

    init {
        callButton.setOnClickListener { presenter?.requestPhoneCall() }
    }

    override fun showState(state: ResetPasswordConfirmByPhoneCallScreen.State, phone: String) {
        phoneView.text = phone
        errorView.setVisible(state == ResetPasswordConfirmByPhoneCallScreen.State.Error)
    }

    override fun goToPhoneDialer(phone: String) =
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))

    override fun goToPasswordInput(phone: String) = router.showPasswordResetEnterNewPage(phone)
}
