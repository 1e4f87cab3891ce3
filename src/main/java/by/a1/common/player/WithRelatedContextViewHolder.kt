/*
 * Adapts a view holder for plain items to wrapped items: binding unwraps the item and hands it to
 * the nested holder, and transition views come from that holder too.
 */
package by.a1.common.player

import android.view.View

import by.a1.common.content.base.WithContentIdentity

import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder

class WithRelatedContextViewHolder<T : WithContentIdentity>(
    itemView: View,
    private val nestedViewHolder: TypedViewHolder<T>,
    private val transitedItemClickListener: TransitedItemClickListener<WithRelatedContextItem<T>>? = null
) : TypedViewHolder<WithRelatedContextItem<T>>(itemView, transitedItemClickListener) {
    override fun getTransitedViewList(): List<View> = nestedViewHolder.getTransitedViewList()

    override fun bind(item: WithRelatedContextItem<T>) {
        nestedViewHolder.castAndBind(item.item)
    }

    override fun unbind() {
        // Base unbinding runs first, then the nested holder is also unbound so it does not keep
        // the old item.
        super.unbind()
        nestedViewHolder.unbind()
    }
}
