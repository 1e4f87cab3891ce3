package by.a1.smartphone.util.view

import android.content.Context
import androidx.core.view.isVisible
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.smartphone.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

/**
 * The filters button of a screen: shown once filters with option groups are loaded (its click
 * opens them only then), activated while an option of a group is chosen.
 */
fun ExtendedFloatingActionButton.setupForFiltersInFragment(
    context: Context?,
    isNavigationPage: Boolean,
    filters: CollectionFiltersItem?,
) {
    isVisible = filters?.hasGroupFilters() == true
    isActivated = filters?.hasGroupSelection() == true
    context?.let { text = it.getString(R.string.filters_title) }
}
