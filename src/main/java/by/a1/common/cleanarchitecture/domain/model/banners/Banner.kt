/*
 * Parcelable banner model that exposes its id through WithId. It reads its deeplink to decide
 * whether to open a channel in the player or pass itself to a navigation callback.
 */
package by.a1.common.cleanarchitecture.domain.model.banners

import android.net.Uri
import android.os.Parcelable
import by.a1.common.cleanarchitecture.domain.model.card.ModificationCardItemType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.stream.StreamItem
import by.a1.common.features.difflist.WithId
import kotlinx.parcelize.Parcelize

@Parcelize
data class Banner(
    override val id: String,
    val imageUrl: String? = null,
    val deeplink: String?,
    val imageTitle: Boolean,
    val bannerTextBlockPosition: BannerTextBlockPosition?,
    val bigScreenTextBlock: BannerTextBlock?,
    val timer: BannerTimer?,
    val rotationDelayMs: Long?,
    val video: BannerVideo?,
    val streamItem: StreamItem? = null,
) : Parcelable, WithId {
    fun handleDeeplink(
        openPlayer: (ModificationCardItemType, ContentIdentity) -> Unit,
        navigateToItem: (Banner) -> Unit,
    ) {
        // The last path segment becomes the content id. A null deeplink, or a URI with no path
        // segments, gives an empty id.
        val contentID = deeplink?.let { Uri.parse(it).lastPathSegment } ?: ""

        val openInPlayer = deeplink?.let { Uri.parse(it).host } == "channels"
        if (openInPlayer) {
            openPlayer(
                ModificationCardItemType.CURRENT,
                ContentIdentity(
                    id = contentID,
                    type = ContentType.CHANNELS
                )
            )
        } else {
            navigateToItem(this)
        }
    }
}
