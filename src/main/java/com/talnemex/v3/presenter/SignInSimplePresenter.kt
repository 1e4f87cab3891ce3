package com.talnemex.v3.presenter

import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.smartphone.util.SMSBroadcastReceiver
import by.a1.smartphone.util.SmsRetrieverHelper
import com.talnemex.api.ApiAuth
import com.talnemex.lib.R
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.SentenceWithLinksFactory
import com.talnemex.v3.contract.SignInSimple

/**
 * Sign-in by phone and a password that the server sends by SMS: the password may be asked for again
 * once a minute, and where the view may read SMS, the one that brings it fills the password field.
 */
class SignInSimplePresenter(showMainPageWhenComplete: Boolean = false) : SignInBasePresenter<SignInSimple.View>(showMainPageWhenComplete),
        SignInSimple.Presenter {

    private val sendPasswordTimerPresenter: CountdownTimerPresenter = bindChildTo(CountdownTimerPresenter(object : CountdownTimerPresenter.OnTimerListener {
        override fun onTimerStopped() {
            view?.enableSendPassword()
        }

        override fun onTimerStarted() {
            view?.disableSendPassword()
        }
    }), { sendPasswordTimer })

    private var smsReceiver: SMSBroadcastReceiver? = null

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showLicenseSentence(SentenceWithLinksFactory.getInstance().createSignInLicenseSentence(ConfigManager.getConfig()))
        if (sendPasswordTimerPresenter.isStopped) {
            view?.enableSendPassword()
        } else {
            view?.disableSendPassword()
        }
    }

    override fun onViewDetached() {
        smsReceiver?.let { SmsRetrieverHelper.unregisterCodeReceiver(it) }
        smsReceiver = null
        super.onViewDetached()
    }

    override fun requestPasswordBySms() {
        val phone = phonePresenter.text
        if (!validatePhone(phone)) return
        ApiAuth().sendPassword(phone).toSingle().toTask({ error ->
            if (error is ApiError && error.hasStatus(429)) {
                showError(R.string.too_many_tries, R.string.empty_string)
            } else if (error is OfflineError) {
                showError(R.string.no_internet_connection, R.string.empty_string)
            }
        }, {
            sendPasswordTimerPresenter.setOffsetFromNow(PASSWORD_RESEND_INTERVAL_MS)
            sendPasswordTimerPresenter.start()
            view?.requestSmsPermission()
        }).runWhileViewAttached()
    }

    override fun onRequestSmsPermissionResult(result: Boolean) {
        if (result) {
            readSmsCode()
        }
    }

    override fun readSmsCode() {
        if (smsReceiver != null) return
        val receiver = object : SMSBroadcastReceiver() {
            override fun codeReceived(code: String) {
                passwordPresenter.setText(code)
            }
        }
        smsReceiver = receiver
        SmsRetrieverHelper.startSmsRetriever()
        SmsRetrieverHelper.registerCodeReceiver(receiver)
    }

    companion object {
        private const val PASSWORD_RESEND_INTERVAL_MS = 60000
    }
}
