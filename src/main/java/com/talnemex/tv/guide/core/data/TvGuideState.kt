/*
 * Holds the guide's channel rows, a selected timestamp and a loading flag.
 */
package com.talnemex.tv.guide.core.data

import com.talnemex.difflist.WithId

data class TvGuideState<TChannel : WithId, TEvent>(
    val items: List<TvGuideChannel<TChannel, TEvent>> = emptyList(),
    val selectedTimestamp: Long = 0,
    val isLoading: Boolean = false
) {
    /**
     * Runs the block on every row with a matching id, whether none, one or several, and returns
     * those rows.
     */
    fun doOnChannel(
        channelId: String,
        block: (channel: TvGuideChannel<TChannel, TEvent>) -> Unit
    ) = items.filter { it.id == channelId }
        .onEach { block(it) }

    companion object {
        /**
         * Unlike the constructor, isLoading defaults to true here.
         */
        fun <TChannel : WithId, TEvent> empty(isLoading: Boolean = true) =
                TvGuideState<TChannel, TEvent>(isLoading = isLoading)
    }
}
