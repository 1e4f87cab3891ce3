/*
 * Carries the group, channel and EPG identifiers resolved for opening the TV screen. Any of them
 * may be null.
 */
package by.a1.androidTv.newscreens.tv.data

data class TvManagerAllIdData(
    val groupId: String?,
    val channelId: String?,
    val epgId: String?
)
