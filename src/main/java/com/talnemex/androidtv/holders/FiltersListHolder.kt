/*
 * Shows a vertical, focus-centred list of filter options with a header, keeping the chosen option
 * ids in `selectedIds`. Clicking an option toggles its id, and clicking the `CleanSelected` row
 * empties the set. Each of these changes calls `updateItems`, which rebuilds the whole row list
 * from `items` and the current selection and hands it to the diff adapter. `scrolledToTop` is
 * updated from a scroll handler and reports each change through `onScrolledToTopChanged`.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.card.TouchWheelScrollHelper
import com.talnemex.androidtv.mainscreen.helpers.RecylerViewScrolledToTopHandler
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.v3.items.FilterOptionItem
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.SelectableItem

class FiltersListHolder(
    private val recyclerView: RecyclerView,
    private val title: String,
    private val items: List<FilterOptionItem>,
    initSelectedIds: Set<String>,
    private val onScrolledToTopChanged: () -> Unit
) {
    /**
     * A mutable copy of the initial ids, changed in place by clicks. Callers read it to get the
     * current selection.
     */
    val selectedIds = HashSet<String>(initSelectedIds)

    private val header = HeaderItem(title)
    /**
     * Each registration maps one row class to a layout and a holder. The two click handlers below
     * change `selectedIds` and must call `updateItems`, or the checkboxes would show the old
     * selection.
     */
    private val adapter = DiffAdapter.create {
        register(
            clazz = SelectableItem::class.java,
            layoutRes = R.layout.item_filter,
            createHolder = { _, view ->
                FilterViewHolder(view) { item ->
                    if (selectedIds.contains(item.id)) {
                        selectedIds.remove(item.id)
                    } else {
                        selectedIds.add(item.id)
                    }

                    updateItems()
                }
            },
            genericFieldMatcher = null
        )

        register(
            clazz = HeaderItem::class.java,
            layoutRes = R.layout.item_filters_header,
            createHolder = { _, view -> HeaderViewHolder(view) },
            genericFieldMatcher = null
        )

        register(
            clazz = CleanSelected::class.java,
            layoutRes = R.layout.item_filters_clean,
            createHolder = { _, view ->
                StubViewHolder<CleanSelected>(view) {
                    // Drops every selection at once. The rebuilt list then also loses the clear
                    // row, because the set is now empty.
                    selectedIds.clear()
                    updateItems()
                }
            },
            genericFieldMatcher = null
        )
    }

    /**
     * Starts as true. The setter ignores a repeated value, so the callback fires only on a real
     * change.
     */
    var scrolledToTop: Boolean = true
        private set(value) {
            if (field != value) {
                field = value
                onScrolledToTopChanged()
            }
        }

    init {
        recyclerView.layoutManager = LinearLayoutManagerAndroidTv.verticalFocusCenter(recyclerView.context, true)
        recyclerView.adapter = adapter
        recyclerView.disableDefaultChangeAnimation()
        updateItems()

        // `updateItems` has just set visibility from `items.isNotEmpty()`, so an empty option list
        // never gets a scroll handler, and `scrolledToTop` then stays true.
        if (recyclerView.visible) {
            val dividerSize = recyclerView.resources.getDimensionPixelOffset(R.dimen.grid_items_divider_size)
            RecylerViewScrolledToTopHandler(recyclerView, dividerSize) {
                scrolledToTop = it
            }
        }
    }

    fun updateItems() {
        recyclerView.visible = items.isNotEmpty()

        val selectableItems = items.map { item ->
            SelectableItem(item, selectedIds.contains(item.id))
        }

        // For example, with options a and b and nothing selected, the list is [header, a
        // unchecked, b unchecked]. After a is clicked it becomes [header, CleanSelected, a
        // checked, b unchecked]. `listOfNotNull` removes the null placeholder when nothing is
        // selected.
        adapter.showItems(
            listOfNotNull(
                header,
                if (selectedIds.isEmpty()) null else CleanSelected,
                *selectableItems.toTypedArray()
            )
        )
    }

    private class HeaderViewHolder(itemView: View) : TypedViewHolder<HeaderItem>(itemView) {
        private val textView = itemView as TextView

        override fun bind(item: HeaderItem) {
            textView.text = item.text
        }
    }

    private class FilterViewHolder(
        itemView: View,
        onItemClick: (SelectableItem<FilterOptionItem>) -> Unit
    ) : TypedViewHolder<SelectableItem<FilterOptionItem>>(itemView, onItemClick) {
        private val checkbox = itemView.findViewById<CheckBox>(R.id.checkbox)

        init {
            TouchWheelScrollHelper(itemView)
        }

        override fun bind(item: SelectableItem<FilterOptionItem>) {
            checkbox.text = item.item.name
            checkbox.isChecked = item.selected
        }
    }

    object CleanSelected
}
