/*
 * Opens the seasons purchase screen. onCreate builds the view with an inflater and router bound to
 * this activity, then gets an MvpLifecycle under a fixed key. That lifecycle is given a factory
 * that builds the presenter from the seasons list in the launching intent. A lifecycle observer
 * reports view destruction on ON_DESTROY, and the view is attached last.
 */
package com.talnemex.smartphone.screens.seasonsPurchases

import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.navigation.ListWrapper
import com.talnemex.v3.navigation.RouterImpl

class SeasonsPurchasesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = SeasonsPurchasesView(
            ActivityViewInflater(this),
            RouterImpl(this),
            this
        )

        val mvpLifecycle = MvpLifecycle.withActivityLifecycle<SeasonsPurchasesPresenter, SeasonsPurchasesView>(
            this, "presenterKey"
        ) {
            // The seasons list is passed in the launching intent and is required
            val seasons = intent?.getSerializableExtra("item").let {
                // A missing extra or one of another class becomes null here, so the factory throws
                // NullPointerException instead of building a presenter.
                it as? ListWrapper<ContentToPurchase.Season>
            }?.items ?: throw NullPointerException()
            SeasonsPurchasesPresenter(seasons)
        }

        lifecycle.addObserver(object : GenericLifecycleObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mvpLifecycle.onViewDestroyed()
                    // The observer removes itself after the single ON_DESTROY event, so
                    // onViewDestroyed is reported once.
                    lifecycle.removeObserver(this)
                }
            }
        })
        // Called after the observer is registered, so destruction is reported for every attached
        // view.
        mvpLifecycle.onViewCreated(view)
    }
}
