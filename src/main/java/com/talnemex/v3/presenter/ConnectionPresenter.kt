/*
 * Tracks the device's offline state from OfflineModeManager. It shows or hides a no-connection
 * message on the view and calls onRestored or onDropped on each reported change. The subscription
 * is opened at construction and released in onDestroyed.
 */
package com.talnemex.v3.presenter

import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.contract.Connection
import rx.Subscription

class ConnectionPresenter(
        val onRestored: () -> Unit = {},
        val onDropped: () -> Unit = {}) : MvpPresenter<Connection.View>(), Connection.Presenter {

    // Starts as online, so a first attach while offline is treated as a drop and fires onDropped.
    private var hasInternetConnection = true
    private val offlineSubscription: Subscription
    init {
        viewRequired = false
        // The stream emits true when offline.
        offlineSubscription = OfflineModeManager.observeOffline().subscribeBy(onNext = {
            if (it) {
                onConnectionDropped()
            } else {
                onConnectionRestored()
            }
        })
    }

    override fun onViewAttached() {
        super.onViewAttached()
        val isOnline = !OfflineModeManager.isOffline
        // Callbacks fire only when the current state differs from the last recorded one; otherwise
        // the view is just refreshed to match.
        if (isOnline != hasInternetConnection) {
            if (isOnline) {
                onConnectionRestored()
            } else {
                onConnectionDropped()
            }
        } else {
            updateViewVisibility()
        }
    }

    override fun onDestroyed() {
        super.onDestroyed()
        offlineSubscription.unsubscribe()
    }

    private fun onConnectionDropped() {
        hasInternetConnection = false
        updateViewVisibility()
        onDropped.invoke()
    }

    private fun onConnectionRestored() {
        hasInternetConnection = true
        updateViewVisibility()
        onRestored.invoke()
    }

    private fun updateViewVisibility() {
        if (hasInternetConnection) {
            view?.hideNoInternetConnection()
        } else {
            view?.showNoInternetConnection()
        }
    }

}
