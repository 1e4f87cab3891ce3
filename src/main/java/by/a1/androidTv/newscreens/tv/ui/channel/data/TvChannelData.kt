/*
 * A plain value holder for one TV channel's display fields; all text fields are nullable.
 */
package by.a1.androidTv.newscreens.tv.ui.channel.data

import androidx.compose.runtime.Immutable

@Immutable
data class TvChannelData(
    val name: String?,
    val description: String?,
    val urlLogo: String?,
    val dvbPosition: Int,
    val channelId: String?,
    val cardInfoId: String?,
)
