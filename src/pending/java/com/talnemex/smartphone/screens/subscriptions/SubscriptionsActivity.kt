/*
 * Builds the subscriptions screen on activity creation by wiring navigation, view inflation,
 * dialogs and the fragment manager into a view, then attaching that view to a presenter obtained
 * through MvpLifecycle and detaching it on destroy.
 */
package com.talnemex.smartphone.screens.subscriptions

import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.navigation.RouterImpl

class SubscriptionsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val router = RouterImpl(this)
        val inflater = ActivityViewInflater(this)
        val dialogsHolder = ScreenDialogsHolder(this, this)
        val view = SubscriptionsView(router, inflater, supportFragmentManager, this, dialogsHolder)
        // The lambda is a factory for SubscriptionsPresenter, passed with a fixed key string.
        val mvpLifecycle = MvpLifecycle.withActivityLifecycle(
            this,
            "presenterKey",
            { SubscriptionsPresenter() })

        // Releases the presenter binding once the activity is destroyed
        val obs = object : GenericLifecycleObserver {
            override fun onStateChanged(source: LifecycleOwner?, event: Lifecycle.Event?) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mvpLifecycle.onViewDestroyed()
                    // The observer unregisters itself after ON_DESTROY, so it runs only once.
                    lifecycle.removeObserver(this)
                }
            }
        }

        lifecycle.addObserver(obs)
        // The view is attached only after the destroy observer is registered.
        mvpLifecycle.onViewCreated(view)
    }
}
