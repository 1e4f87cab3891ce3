/*
 * Hosts the channel-view settings guided screen, pairing a SettingsView on that screen with a new
 * SettingsPresenter.
 */
package com.talnemex.androidtv.screens.channelsViewParams

import com.talnemex.leanback.activity.GuidedMvpActivity
import guided.GuidedScreen

class SettingsActivity : GuidedMvpActivity<SettingsPresenter, SettingsView>() {
    override fun createView(screen: GuidedScreen) =
        SettingsView(screen)

    override fun createPresenter() =
        SettingsPresenter()
}
