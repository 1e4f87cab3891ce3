/*
 * Writes each emitted Boolean into PlayerSession.flag, so a collected flow mirrors its values
 * there.
 */
package com.talnemex.smartphone.screens.help.settings

import com.talnemex.common.player.session.PlayerSession
import kotlinx.coroutines.flow.FlowCollector

internal object SessionFlagCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        PlayerSession.flag.value = value
    }
}
