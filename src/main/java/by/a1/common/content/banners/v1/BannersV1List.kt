/*
 * Wraps banner items as one block on a content page; the block has no name, never reports more
 * items, uses an empty cards context, and falls back to a fixed default id.
 */
package by.a1.common.content.banners.v1

import android.os.Parcelable

import by.a1.common.content.CardsContext
import by.a1.common.content.blocks.BlockItem

import kotlinx.parcelize.Parcelize

@Parcelize
data class BannersV1List(
    override val id: String = DEFAULT_ID,
    override val items: List<BannerV1Item>,
) : BlockItem, Parcelable {
    override val name: String? = null
    override val hasMoreItems: Boolean = false
    override val cardsContext: CardsContext.Empty = CardsContext.Empty

    companion object {
        private const val DEFAULT_ID = "BANNERS_DEFAULT_ID"
    }
}
