/*
 * Builds a stream of screen states for one audioshow's details. It loads the details on the IO
 * dispatcher, requests content accesses for the audioshow's parts, and then switches to a combined
 * stream. That stream pairs the loaded item with its availability, the watch progress of each part
 * and the part now in the player. The availability observer is shared with the restart method.
 */
package com.talnemex.common.content.audioshow

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.accessability.AccessRepository
import com.talnemex.common.content.accessability.ObserveWatchAvailabilityState
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.toWatchAvailabilityParams
import com.talnemex.common.content.audioshow.item.AudioshowDetailsScreenState
import com.talnemex.common.content.watchprogress.WatchProgressRepository
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.kotlin.extensions.coroutine.suspendToFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import toothpick.InjectConstructor

@InjectConstructor
class ObserveAudioshowDetails(
    private val audioshowsRepository: AudioshowRepository,
    private val observeAvailability: ObserveWatchAvailabilityState,
    private val player: PlayerController,
    private val accessRepository: AccessRepository,
    private val watchProgressRepository: WatchProgressRepository,
) {
    operator fun invoke(contentIdentity: ContentIdentity): Flow<AudioshowDetailsScreenState> =
        suspendToFlow {
            // Only the repository load runs on IO. The access request in also runs afterwards,
            // back in the collector's context.
            withContext(Dispatchers.IO) {
                audioshowsRepository
                    .getAudioshowDetails(contentIdentity)
            }.also {
                accessRepository.launchGetContentAccesses(
                    it.parts.map { part -> part.id },
                )
            }
        }.flatMapLatest { item ->
            val availabilityState = item.audioshowPlayableInfo?.let { info ->
                observeAvailability(
                    info.toWatchAvailabilityParams(),
                    player,
                )
            } ?: flowOf(WatchAvailabilityState.Unavailable())
            // Progress is observed for the item's partsIds. Each emitted map is applied to a copy
            // of the item, so the item loaded first is never changed.
            val watchProgressesMap = watchProgressRepository.observeProgresses(item.partsIds)
            // Id of the audioshow part currently in the player, if any
            val playerContentIds = player.observeState().map { state ->
                ((state as? PlayerControllerState.PlaybackState)
                    ?.contentWithAvailability
                    ?.playableInfo
                    ?.content
                    ?.takeIf { it.type == PlayableContent.Type.AUDIOSHOW_PART }
                    ?.id)
            }.distinctUntilChanged()

            // combine waits until all three sources have emitted once, then re-emits on any
            // change. An item without playable info gets a single Unavailable value, so it still
            // produces states. distinctUntilChanged keeps player updates that leave the part id
            // unchanged from rebuilding the state.
            combine(
                availabilityState,
                watchProgressesMap,
                playerContentIds
            ) { state, progresses, playerContentId ->
                val updatedItem = item.copyWithProgresses(progresses)
                updatedItem.partsIds
                AudioshowDetailsScreenState(
                    item = updatedItem,
                    watchAvailability = state,
                    selectedPartId = playerContentId,
                )
            }
        }

    /**
     * Delegates to the same availability observer that invoke combines into its states.
     */
    fun restartWatchAvailability() {
        observeAvailability.restartWatchAvailability()
    }
}
