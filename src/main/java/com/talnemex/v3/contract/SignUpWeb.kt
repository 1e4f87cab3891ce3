package com.talnemex.v3.contract

/**
 * The web sign-up page: the presenter hands the view the page's URL to show.
 */
object SignUpWeb {
    interface View {
        fun showPageByUrl(url: String)
    }

    interface Presenter
}
