/*
 * A related-content list entry carrying display text and an optional preview image.
 */
package by.a1.common.player.related

import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.WithContentIdentity
import com.talnemex.difflist.WithId
import com.talnemex.widgets.IImageBase

data class RelatedContentItem(
    override val identity: ContentIdentity,
    val title: String,
    val subtitle: String,
    val preview: IImageBase?,
    val useOfflineImagesCache: Boolean = false,
) : WithId, WithContentIdentity {
    /**
     * The list id is the content identity's id, so items with equal identities share an id.
     */
    override val id: String = identity.id
}
