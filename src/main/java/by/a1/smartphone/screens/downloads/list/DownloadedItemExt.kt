/*
 * Pairs a downloaded item with an optional access record; id, slug and analytic id all delegate to
 * the wrapped item.
 */
package by.a1.smartphone.screens.downloads.list

import by.a1.common.content.base.AccessItem
import com.talnemex.difflist.WithIdAndSlug

data class DownloadedItemExt(
    val item: DownloadedItem,
    val accessItem: AccessItem?,
) : WithIdAndSlug {

    override fun analyticId(): String = item.analyticId()

    override val id: String
        get() = item.id
    override val slug: String?
        get() = item.slug
}
