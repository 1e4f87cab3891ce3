/*
 * Page state for a news screen: pairs the loaded NewsDetailsItem with its watch availability and
 * takes id, identity and preview from that item, so both parts share one source.
 */
package by.a1.common.content.news

import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.base.WithAvailabilityState
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.base.WithPreview
import by.a1.common.content.images.Image

data class NewsPageState(
    val newsDetailsItem: NewsDetailsItem,
    override val availability: WatchAvailabilityState?
) : WithAvailabilityState, WithContentIdentity, WithPreview {

    override val id = newsDetailsItem.id

    override val identity: ContentIdentity = ContentIdentity.news(id)

    override val preview: Image? = newsDetailsItem.preview
}
