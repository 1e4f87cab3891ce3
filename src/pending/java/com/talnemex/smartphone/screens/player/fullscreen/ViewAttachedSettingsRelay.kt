/*
 * Pushes the new settings to the view model first and then triggers a refresh.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import settings.PlayerSettings

internal fun FullScreenPlayerViewModel.relaySettingsAndRefresh(settings: PlayerSettings) {
    relayPlayerSettings(settings)
    relayRefresh()
}
