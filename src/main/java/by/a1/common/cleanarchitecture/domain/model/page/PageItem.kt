/*
 * Holds one page as a Parcelable tree that nests its blocks and its child pages, so parceling a
 * page writes its whole subtree.
 */
package by.a1.common.cleanarchitecture.domain.model.page

import android.os.Parcelable
import by.a1.common.content.ContentType
import by.a1.common.features.difflist.WithId
import kotlinx.parcelize.Parcelize

@Parcelize
data class PageItem(
    override val id: String,
    val name: String,
    val slug: String,
    val type: PageType,
    val iconUrl: String?,
    val catalogPreviewUrl: String?,
    val indexPage: Boolean,
    val resourceTypes: List<ContentType>,
    val blocks: List<BlockItem>,
    val subpages: List<PageItem>
) : WithId, Parcelable
