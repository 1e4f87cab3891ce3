/*
 * Collects the settings source's observed stream and relays each emission. The call suspends until
 * the stream ends or the caller is cancelled.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.collectLatest

internal suspend fun FullScreenPlayerViewModel.collectAttachedSettings() {
    playerSettingsSource.observe().collectLatest { settings ->
        relaySettingsAndRefresh(settings)
    }
}
