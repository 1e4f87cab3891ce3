package by.a1.common.features.selection

import com.talnemex.difflist.ItemWithSelection

/**
 * How many items of all groups are selected.
 */
val SelectionState<*>.selectedAmount: Int
    get() = groups.sumOf { group ->
        (group as? ItemsGroup<*>)?.items.orEmpty().count { (it as? ItemWithSelection<*>)?.selected == true }
    }
