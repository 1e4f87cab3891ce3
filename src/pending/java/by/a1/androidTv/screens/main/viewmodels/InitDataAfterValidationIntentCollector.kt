/*
 * Routes each TvX intent from a flow to the matching view model handler, passing the intent's
 * fields straight through. Every handler call runs while holding the view model's mutex. This way
 * intents are handled one at a time and never overlap with other code that locks the same mutex.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

class InitDataAfterValidationIntentCollector(private val model: MainAndroidTvViewModel) :
    FlowCollector<TvXIntent> {

    override suspend fun emit(intent: TvXIntent) {
        // The lock is held until the handler returns, so a slow handler delays acceptance of the
        // next intent.
        model.mutex.withLock {
            when (intent) {
                is TvXIntent.SelectGroup -> model.handleSelectGroup(
                    intent.groupId,
                    intent.resetToFirst,
                    intent.needStopPlayer
                )

                is TvXIntent.FocusChannelIndex -> model.handleFocusChannelIndex(intent.index)
                is TvXIntent.SelectChannel -> model.handleSelectChannel(
                    intent.channelId,
                    intent.needStopPlayer,
                    intent.delayed
                )

                is TvXIntent.SelectEpg -> model.handleSelectEpg(intent.epgId, intent.userSelected)

                is TvXIntent.EnsureMiniPlayer -> model.handleEnsureMiniPlayer(intent.layoutCoordinates)

                is TvXIntent.PlayFullscreenCurrent -> model.playFullscreenCurrent(intent.isTvX)

                is TvXIntent.SwitchToEpgProgram -> model.playFullscreenEpg(
                    intent.epgId,
                    intent.channelId,
                    intent.isTvX
                )
            }
        }
    }
}
