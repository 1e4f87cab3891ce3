/*
 * Wraps a nested typed view holder in a container that can show a selection state for a list item.
 * The layout is inflated into the container, the nested holder is built on it, and binding,
 * unbinding and transition views are passed on to that holder. A click toggles selection when the
 * item has a selection flag and is otherwise a plain item click. Long clicks go to their own
 * callback.
 */
package by.a1.smartphone.util

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import by.a1.common.R
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemSelectableBinding
import com.google.android.material.color.MaterialColors
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.WithId

class SelectableViewHolder<T : WithId>(
    root: View,
    @LayoutRes layoutRes: Int,
    createNestedHolder: (root: View) -> TypedViewHolder<T>,
    onItemClick: (item: T) -> Unit,
    onSelectableClick: (item: T, shouldSelect: Boolean) -> Unit,
    onSelectableLongClick: (item: T) -> Boolean
) : ViewBindingViewHolder<ItemSelectableBinding, ItemWithSelection<T>>(ItemSelectableBinding.bind(root), {
    /**
     * A null flag means the item is not in selection mode, so the click goes to onItemClick;
     * otherwise the inverted flag is passed, e.g. selected=false gives shouldSelect=true.
     */
    it.selected?.let { selected -> onSelectableClick(it.item, !selected) } ?: onItemClick(it.item)
}) {
    init {
        root.setOnLongClickListener {
            // The listener reads holder only when it fires, after construction; with no bound item
            // it returns false and leaves the long click unconsumed.
            holder.item?.let { onSelectableLongClick(it) } ?: false
        }
    }

    // The nested holder is built on the inflated card view, which is then added to the container.
    val view: View = LayoutInflater.from(context).inflate(layoutRes, binding.selectableContainer, false)
        .also(binding.selectableContainer::addView)
    val holder: TypedViewHolder<T> = createNestedHolder(view)
    // Primary color with alpha 50 of 255, used as the tint for selected items.
    private val selectColor: Int = MaterialColors.compositeARGBWithAlpha(
        MaterialColors.getColor(view, androidx.appcompat.R.attr.colorPrimary),
        50
    )

    override fun getTransitedViewList() = holder.getTransitedViewList()

    override fun bind(item: ItemWithSelection<T>) {
        val isSelectable = itemView.isClickable
        // Only an explicit true tints the container; false and null both clear it.
        val backgroundColor = if (item.selected == true) selectColor else Color.TRANSPARENT
        binding.selectableContainer.setBackgroundColor(backgroundColor)
        holder.castAndBind(item.item)
    }

    override fun unbind() {
        holder.unbind()
    }
}
