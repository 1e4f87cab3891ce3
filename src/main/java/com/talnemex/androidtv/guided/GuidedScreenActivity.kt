/*
 * Base activity for guided screens. createMvpView first sets the guided layout as the content
 * view, so that the root view can be found. It then wraps the root in a GuidedScreenHolder tied to
 * this activity and hands the holder to the subclass to build its MVP view.
 */
package com.talnemex.androidtv.guided

import com.talnemex.androidtv.R
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.mvp.MvpPresenter

abstract class GuidedScreenActivity<TPresenter : MvpPresenter<*>, TView> : MvpActivity<TPresenter, TView>() {
    final override fun createMvpView(): TView {
        setContentView(R.layout.guided_screen)
        return createGuidedMvpView(
            GuidedScreenHolder(
                root = findViewById(R.id.root),
                enterTransitionHelper = ActivityEnterTransitionHelper(this),
                canRenderScreenBackground = this,
                onBack = { if (!isFinishing) finishAfterTransition() }
            )
        )
    }

    abstract fun createGuidedMvpView(holder: GuidedScreenHolder): TView
}
