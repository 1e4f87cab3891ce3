/*
 * Handles each channel list of a selected group. The first non-empty list, tracked through the
 * shared didInit flag, picks the selected channel, starts the timer and loads its EPG. Every later
 * list only replaces the channels.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.cards.CardInfo
import kotlin.jvm.internal.Ref

internal class HandleSelectGroupCollector(
    private val didInit: Ref.BooleanRef,
    private val viewModel: MainAndroidTvViewModel,
    private val resetToFirst: Boolean,
    private val groupId: String
) {

    suspend operator fun invoke(list: List<CardInfo>) {
        // An empty list before init only updates channels and leaves didInit false, so the next
        // non-empty list still runs the setup.
        if (!didInit.element && list.isNotEmpty()) {

            viewModel.changeTvXState(
                channels = list
            )

            didInit.element = true

            // Keeps the current selection when it is in the list and resetToFirst is false;
            // otherwise it falls back to the first channel.
            val selectedChannel: String? =
                if (!resetToFirst) {
                    val currentSelectedChannelId = viewModel.tvXState.value.selectedChannelId
                    list.firstOrNull { channel -> channel.resourceId == currentSelectedChannelId }?.resourceId
                        ?: list.first().resourceId
                }
                else {
                    list.first().resourceId
                }

            viewModel.createTimerJob(list, groupId)

            viewModel.changeTvXState(
                selectedChannelId = selectedChannel
            )

            viewModel.needChannelLoading(false)

            viewModel.handleLoadInitialEpg(selectedChannel ?: "")
        }
        else {
            viewModel.changeTvXState(
                channels = list
            )
        }
    }
}
