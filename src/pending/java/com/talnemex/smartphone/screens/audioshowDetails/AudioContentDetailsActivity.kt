/*
 * Shows audioshow details by pairing a presenter built from the launch intent's "id" extra with a
 * view built from the activity's module, bound through MvpLifecycle under a fixed key. A lifecycle
 * observer destroys that binding when the activity is destroyed, and later intents pass their "id"
 * to the existing presenter.
 */
package com.talnemex.smartphone.screens.audioshowDetails

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.talnemex.activity.BaseActivity
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.di.MvpDiFactory
import com.talnemex.utils.ActivityModuleFactory

class AudioContentDetailsActivity : BaseActivity() {
    private var mvpLifecycle: MvpLifecycle<AudioshowDetailsPresenter, AudioshowDetailsView>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter receives a copy of the launch intent; the !! throws if the "id" extra is
        // absent.
        val createPresenter: () -> AudioshowDetailsPresenter = {
            AudioshowDetailsPresenter(intent.getStringExtra("id")!!, Intent(intent))
        }
        val view = MvpDiFactory.create(AudioshowDetailsView::class.java, ActivityModuleFactory.create(this))
        val mvpLifecycle = MvpLifecycle.create(
            this,
            "presenterKey",
            presenterFactory = createPresenter
        )
        // Releases the MVP binding together with the activity
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mvpLifecycle.destroy()
                    // The observer removes itself so it fires only once.
                    lifecycle.removeObserver(this)
                }
            }
        }
        lifecycle.addObserver(observer)
        mvpLifecycle.attachView(view)
        // Kept in a field so onNewIntent can reach the presenter.
        this.mvpLifecycle = mvpLifecycle
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The !! throws when the new intent or its "id" is null, unless mvpLifecycle or its
        // presenter is null, which skips the whole call.
        mvpLifecycle?.presenter?.updateId(intent?.extras?.getString("id")!!)
    }
}
