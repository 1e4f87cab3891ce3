/*
 * Hosts a guided screen for one IoT thing; the presenter takes the launch intent's "id" extra,
 * which must be present or creation throws.
 */
package com.talnemex.androidtv.screens.iot.thing

import com.talnemex.androidtv.guided.GuidedScreenActivity
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.v3.navigation.RouterImpl

class ThingActivity : GuidedScreenActivity<ThingPresenter, ThingView>() {
    override fun createGuidedMvpView(holder: GuidedScreenHolder): ThingView {
        return ThingView(RouterImpl(this), holder, supportFragmentManager)
    }

    override fun createMvpPresenter(): ThingPresenter {
        return ThingPresenter(intent?.getStringExtra("id")!!)
    }
}
