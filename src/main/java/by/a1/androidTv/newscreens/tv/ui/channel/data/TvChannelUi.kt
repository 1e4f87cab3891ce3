/*
 * Pairs a channel's data with whether that channel is the selected one.
 */
package by.a1.androidTv.newscreens.tv.ui.channel.data

import androidx.compose.runtime.Immutable

@Immutable
data class TvChannelUi(
    val data: TvChannelData,
    val isSelected: Boolean,
)
