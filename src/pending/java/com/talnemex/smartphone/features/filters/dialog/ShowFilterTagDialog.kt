/*
 * Opens a new FiltersDialogFragment built from the filtersItem captured at construction, shown
 * from the parent's fragment under the filters_tag tag.
 */
package com.talnemex.smartphone.features.filters.dialog

import by.a1.common.content.filters.items.CollectionFiltersItem
import com.talnemex.smartphone.features.filters.dialog.FiltersDialogFragment.FilterDialogParent
import com.talnemex.smartphone.util.view.DialogHelper

class ShowFilterTagDialog(
    private val parent: FilterDialogParent,
    private val filtersItem: CollectionFiltersItem
) : () -> Unit {
    override fun invoke() {
        DialogHelper.showDialog(parent.fragment, FiltersDialogFragment.newInstance(filtersItem), "filters_tag")
    }
}
