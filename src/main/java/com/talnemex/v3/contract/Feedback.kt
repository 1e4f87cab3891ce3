package com.talnemex.v3.contract

object Feedback {
    interface View {
        fun showPageByUrl(url: String)
        fun getConnectionView(): Connection.View
    }

    interface Presenter {
        fun onPageFinished(url: String?)
    }
}
