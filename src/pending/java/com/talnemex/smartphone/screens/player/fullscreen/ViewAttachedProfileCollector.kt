/*
 * Collects profile-change events and hands each one to handleProfileChanged. The call suspends
 * until the flow ends or the calling coroutine is cancelled.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import by.a1.common.api.UserInfo
import kotlinx.coroutines.flow.collectLatest

internal suspend fun FullScreenPlayerViewModel.collectProfileChanges() {
    UserInfo.profileChangedEvent.collectLatest {
        handleProfileChanged(it)
    }
}
