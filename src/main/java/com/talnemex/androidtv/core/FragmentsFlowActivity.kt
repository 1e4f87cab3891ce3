/*
 * Base activity that runs a fragment flow in R.id.container through a delegate. The delegate
 * receives the launch intent and new intents, and it gets the first chance at back presses. It
 * builds each page through the subclass's createFragment.
 */
package com.talnemex.androidtv.core

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.talnemex.androidtv.R
import com.talnemex.androidtv.flow.FlowHost
import com.talnemex.androidtv.flow.FragmentsFlowActivityDelegate
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.androidtv.transitions.SupportsEnterTransition

/**
 * Base activity with support of flow with fragments.
 */
abstract class FragmentsFlowActivity :
    AndroidTvActivity(),
    FlowHost,
    SupportsEnterTransition {
    /**
     * Lazy, so the delegate is first created once onCreate touches it, after the activity has been
     * set up.
     */
    private val flowDelegate by lazy {
        FragmentsFlowActivityDelegate(
            fragmentManager = this.supportFragmentManager,
            containerId = R.id.container,
            createFragment = { createFragment(it) }
        )
    }

    override val transitionHelper = ActivityEnterTransitionHelper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before the delegate is used, so the container view exists
        // for fragment transactions.
        setContentView(R.layout.activity_fragments_flow)
        intent?.also { flowDelegate.onCreate(it) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent?.also { flowDelegate.onNewIntent(it) }
    }

    override fun onBackPressed() {
        // Default back handling runs only when the delegate did not consume the press.
        if (!flowDelegate.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun closeFlow() {
        finishAfterTransition()
    }

    /**
     * Should return fragment for passed [page] id
     */
    protected abstract fun createFragment(page: String): Fragment?
}
