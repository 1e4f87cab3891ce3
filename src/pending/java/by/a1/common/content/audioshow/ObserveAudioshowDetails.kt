package by.a1.common.content.audioshow

import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.AccessRepository
import by.a1.common.content.accessability.ObserveWatchAvailabilityState
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.accessability.toWatchAvailabilityParams
import by.a1.common.content.audioshow.item.AudioshowDetailsScreenState
import by.a1.common.content.watchprogress.WatchProgressRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext
import toothpick.InjectConstructor

@InjectConstructor
class ObserveAudioshowDetails(
    private val audioshowsRepository: AudioshowRepository,
    private val observeAvailability: ObserveWatchAvailabilityState,
    private val accessRepository: AccessRepository,
    private val watchProgressRepository: WatchProgressRepository,
) {

    fun invoke(contentIdentity: ContentIdentity): Flow<AudioshowDetailsScreenState> = flow {
        // The details are fetched once per collection on the IO dispatcher; if this throws, the
        // flow ends with that error and no state is emitted.
        val item = withContext(Dispatchers.IO) {
            audioshowsRepository.getAudioshowDetails(contentIdentity)
        }
        // Start loading access info for every part before the details are emitted
        accessRepository.launchGetContentAccesses(item.parts.map { it.id })
        emit(item)
    }.flatMapLatest { item ->
        val availabilityState = item.audioshowPlayableInfo
            ?.let { playableInfo -> observeAvailability.invoke(playableInfo.toWatchAvailabilityParams()) }
            ?: flowOf(WatchAvailabilityState.Unavailable())

        // Progress is observed by partsIds and copied into the emitted show.
        val progressesFlow = watchProgressRepository.observeProgresses(item.partsIds)

        // combine emits nothing until both availability and progress have emitted once, then a new
        // state on each change of either; the flowOf(null) source keeps currentPartId always null.
        combine(
            availabilityState,
            progressesFlow,
            flowOf(null),
        ) { audioshowItemAvailabilityState, progresses, currentPartId ->
            val itemWithProgress = item.copyWithProgresses(progresses)
            itemWithProgress.partsIds
            AudioshowDetailsScreenState(
                item = itemWithProgress,
                availability = audioshowItemAvailabilityState,
                playingPartId = currentPartId
            )
        }
    }

    fun restartWatchAvailability() {
        observeAvailability.restartWatchAvailability()
    }
}
