/*
 * Adapts a view binding to a typed list view holder, rooting it at the binding's root view and
 * passing an optional click listener through to the base holder.
 */
package by.a1.common.utils

import androidx.viewbinding.ViewBinding
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.WithId

abstract class ViewBindingViewHolder<V : ViewBinding, T : WithId>(
    protected val binding: V,
    transitedItemClickListener: TransitedItemClickListener<T>? = null,
) : TypedViewHolder<T>(binding.root, transitedItemClickListener) {

    /**
     * Wraps a plain item callback so the listener's second argument is ignored; null stays null.
     */
    constructor(binding: V, onItemClick: ((T) -> Unit)?) : this(
        binding,
        onItemClick?.let { click ->
            TransitedItemClickListener<T> { item, _ -> click(item) }
        }
    )
}
