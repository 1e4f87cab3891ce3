package com.talnemex.v3.contract

object Connection {
    interface View {
        fun showNoInternetConnection()
        fun hideNoInternetConnection()
    }

    interface Presenter
}
