/*
 * Wraps another item holder in a selectable container. It inflates the content layout into
 * binding.container, builds the nested holder from that view, and hands views, bind and unbind to
 * the nested holder. A null selected flag means selection mode is off, so a click goes to
 * onItemClick. Otherwise a click passes the inverted flag to onSelectableClick, which toggles the
 * selection.
 */
package com.talnemex.smartphone.util

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import colors.ThemeColors
import com.talnemex.common.CommonAttrs
import com.talnemex.common.utils.BaseBlockViewHolder
import com.talnemex.difflist.DiffItem
import com.talnemex.difflist.DiffListItem
import com.talnemex.difflist.SelectableItem
import databinding.ViewSelectableBinding

class SelectableViewHolder<in T : DiffListItem>(
    root: View,
    contentId: Int,
    createNestedHolder: (View) -> DiffItem<T>,
    onItemClick: (T) -> Unit,
    onSelectableClick: (T, Boolean) -> Unit,
    private val onSelectableLongClick: (T) -> Boolean,
) : BaseBlockViewHolder<ViewSelectableBinding, SelectableItem<T>>(
    ViewSelectableBinding.bind(root),
    onItemClickListener = { item ->
        if (item.selected == null) {
            onItemClick(item.item)
        } else {
            onSelectableClick(item.item, !item.selected!!)
        }
    }
) {

    init {
        // This runs before the properties below are initialised, which is fine because
        // handleLongClick reads nestedHolder only when a long press arrives after construction.
        root.setOnLongClickListener(::handleLongClick)
    }

    private val contentView = LayoutInflater.from(context)
        .inflate(contentId, binding.container, true)
    private val nestedHolder = createNestedHolder(contentView)
    // Resolved once per holder from the content view's theme, then reused on every bind.
    private val selectedBackgroundColor =
        ThemeColors.withAlpha(ThemeColors.resolveColor(contentView, CommonAttrs.highlightedContentBackgroundColor), 50)

    private fun handleLongClick(view: View): Boolean {
        // With no item bound it returns false, so the long press is not consumed.
        return nestedHolder.item?.let { onSelectableLongClick(it) } ?: false
    }

    override val views: List<View?> get() = nestedHolder.views

    override fun unbind() {
        nestedHolder.unbind()
    }

    override fun bindItem(item: SelectableItem<T>) {
        itemView.isClickable
        // Both null and false give a transparent background, which clears any highlight left over
        // from a recycled item.
        binding.container.setBackgroundColor(if (item.selected == true) selectedBackgroundColor else Color.TRANSPARENT)
        nestedHolder.bind(item.item)
    }
}
