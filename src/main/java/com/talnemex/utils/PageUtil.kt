package com.talnemex.utils

import android.os.Bundle
import androidx.core.os.bundleOf
import com.talnemex.app.Page
import com.talnemex.pagemanager.PageManager

/** Opens the sign-in, sign-up, account and product pages from wherever the user is. */
object PageUtil {

    @JvmStatic
    @JvmOverloads
    fun showSignIn(phone: String? = null) = show(Page.SIGN_IN, bundleOf(Page.PHONE to phone))

    @JvmStatic
    fun showSignUp(phone: String?) = show(Page.SIGN_UP, bundleOf(Page.PHONE to phone))

    @JvmStatic
    fun showPasswordReset(phone: String?) = show(Page.RESET_PASSWORD, bundleOf(Page.PHONE to phone))

    /** The sign-up's confirmation by code; [isCodeSent]: the code went out with the sign-up. */
    @JvmStatic
    fun showUserConfirmation(phone: String, password: String, isCodeSent: Boolean) =
        show(Page.CONFIRM_USER, bundleOf(Page.PHONE to phone, "password" to password, "is_code_sent" to isCodeSent))

    /** Sign-up on the web: the config's web sign-in address in the web view. */
    @JvmStatic
    fun showSignUpWeb() = show(Page.WEB_VIEW, bundleOf("url" to ConfigManager.getConfig().webAuthUrl))

    @JvmStatic
    fun showChangePasswordPage() = show(Page.CHANGE_PASSWORD, Bundle())

    @JvmStatic
    fun showProductPage(productId: String) = show(Page.PRODUCT_DETAILS_INFO, bundleOf(Page.ARG_ID to productId))

    private fun show(page: String, args: Bundle) = PageManager.getInstance().showPage(page, args)
}
