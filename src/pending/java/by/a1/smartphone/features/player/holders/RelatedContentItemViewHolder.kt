/*
 * Passes the optional click callback to TypedViewHolder; bind leaves the view unchanged for every
 * item.
 */
package by.a1.smartphone.features.player.holders

import android.view.View
import by.a1.common.player.related.RelatedContentItem
import com.talnemex.difflist.TypedViewHolder

class RelatedContentItemViewHolder(
    itemView: View,
    onItemClick: ((RelatedContentItem) -> Unit)?
) : TypedViewHolder<RelatedContentItem>(itemView, onItemClick) {
    override fun bind(item: RelatedContentItem) {
        return
    }
}
