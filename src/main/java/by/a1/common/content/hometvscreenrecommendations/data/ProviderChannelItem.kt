/*
 * Pairs a channel's API id with its database row id and its browsable flag.
 */
package by.a1.common.content.hometvscreenrecommendations.data

data class ProviderChannelItem(
    val apiId: String,
    val databaseId: Long,
    val browsable: Boolean,
)
