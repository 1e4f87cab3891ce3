/*
 * Holds an online flag, starting as online, that the connection presenter toggles, and notifies
 * the owner through onStatusChanged on every update.
 */
package com.talnemex.v3.view

import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Connection

class SimpleConnectionView(
    val onStatusChanged: () -> Unit
) : MvpView<Connection.Presenter>(), Connection.View {
    private var onlineInternal = true
        set(value) {
            field = value
            onStatusChanged()
        }

    val online: Boolean
        get() = onlineInternal

    override fun showNoInternetConnection() {
        onlineInternal = false
    }

    override fun hideNoInternetConnection() {
        onlineInternal = true
    }
}
