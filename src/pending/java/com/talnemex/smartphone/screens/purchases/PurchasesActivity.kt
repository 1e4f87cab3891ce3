/*
 * Hosts the purchases screen. On each creation it builds a PurchasesView over this activity and
 * hands it to an MvpLifecycle tied to the activity, which gets PurchasesPresenter through a
 * factory. A lifecycle observer then reports the view's destruction on ON_DESTROY.
 */
package com.talnemex.smartphone.screens.purchases

import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.v3.navigation.RouterImpl

class PurchasesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = { PurchasesPresenter() }
        val view = PurchasesView(ActivityViewInflater(this), RouterImpl(this), this)
        // The presenter is given as a factory lambda rather than an instance, so MvpLifecycle
        // decides when to build it under the given key.
        val mvpLifecycle = MvpLifecycle.withActivityLifecycle(this, "presenterKey", factory)
        lifecycle.addObserver(object : GenericLifecycleObserver {
            override fun onStateChanged(source: LifecycleOwner?, event: Lifecycle.Event?) {
                // The observer removes itself after ON_DESTROY, so it fires once per activity
                // instance; each recreation registers a new one.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mvpLifecycle.onViewDestroyed()
                    lifecycle.removeObserver(this)
                }
            }
        })
        mvpLifecycle.onViewCreated(view)
    }

}
