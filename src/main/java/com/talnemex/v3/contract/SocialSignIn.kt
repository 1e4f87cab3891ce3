/*
 * The presenter inspects each redirect URL and returns a Boolean, and the view shows pages, errors
 * and connectivity or closes.
 */
package com.talnemex.v3.contract

class SocialSignIn {

    interface View {
        fun showMainPage()
        fun showErrorMessage(message: String)
        fun setHasInternetConnection(hasConnection: Boolean)
        fun showPageByUrl(url: String)
        fun closePage()
    }

    interface Presenter {
        fun handleRedirect(url: String): Boolean
    }
}
