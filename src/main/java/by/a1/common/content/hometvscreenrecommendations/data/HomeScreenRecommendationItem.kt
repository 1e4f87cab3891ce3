/*
 * A single recommendation entry; unlike the channel row, it requires a name and description and
 * carries a deeplink path.
 */
package by.a1.common.content.hometvscreenrecommendations.data

import by.a1.common.content.ContentType

data class HomeScreenRecommendationItem(
    override val id: String,
    override val name: String,
    val contentType: ContentType,
    override val description: String,
    val logoUrl: String?,
    override val contentUrl: String?,
    val deeplinkPath: String,
    val durationMs: Long?,
    val rating: Float?,
) : HomeScreenRecommendationBaseItem() {
    /**
     * Re-read from contentType on every access; true only for ContentType.CHANNELS.
     */
    val isChannel: Boolean
        get() = contentType == ContentType.CHANNELS
}
