/*
 * Extends the base sign-in presenter with the sentence explaining why to register and with entry
 * points to password reset and sign-up. A resource flag sends both flows to the web sign-up page;
 * otherwise each native page opens with the phone text typed so far. Both flows clear the password
 * and error afterwards.
 */
package com.talnemex.v3.presenter

import com.talnemex.lib.R
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.PageUtil
import com.talnemex.utils.SentenceWithLinksFactory
import com.talnemex.v3.contract.SignInDefault

class SignInDefaultPresenter(showMainPageWhenComplete: Boolean = false) : SignInBasePresenter<SignInDefault.View>(showMainPageWhenComplete),
        SignInDefault.Presenter {
    /**
     * Built once from the config at construction and re-sent to the view on every attach.
     */
    private var whyRegisterSentence =
            SentenceWithLinksFactory.getInstance().createSignInWhyRegisterSentence(ConfigManager.getConfig())

    override fun onViewAttached() {
        super.onViewAttached()

        showWhyRegisterSentence()
    }

    private fun showWhyRegisterSentence() {
        view?.updateWhyRegisterSentence(whyRegisterSentence)
    }

    override fun startPasswordResetFlow() {
        // With web registration on, password reset also opens the web sign-up page, not a reset
        // page.
        if (applicationContext.resources.getBoolean(R.bool.use_web_registration)) {
            PageUtil.showSignUpWeb()
        } else {
            PageUtil.showPasswordReset(phonePresenter.text)
        }
        cleanPasswordAndError()
    }

    override fun startSignUpFlow() {
        if (applicationContext.resources.getBoolean(R.bool.use_web_registration)) {
            PageUtil.showSignUpWeb()
        } else {
            PageUtil.showSignUp(phonePresenter.text)
        }
        cleanPasswordAndError()
    }
}
