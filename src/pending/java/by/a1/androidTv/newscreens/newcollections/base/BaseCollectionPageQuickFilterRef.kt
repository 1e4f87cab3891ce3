/*
 * Wraps the view model's quick-filter selection as a one-argument function, so each call forwards
 * the chosen quick filter to selectedQuickFilter.
 */
package by.a1.androidTv.newscreens.newcollections.base

import by.a1.androidTv.newscreens.newcollections.base.viewmodel.BaseCollectionPageViewModel
import by.a1.common.content.filters.items.CollectionFilter

internal class BaseCollectionPageQuickFilterRef(
    private val viewModel: BaseCollectionPageViewModel,
) : Function1<CollectionFilter.Quick, Unit> {
        override fun invoke(filter: CollectionFilter.Quick) { viewModel.selectedQuickFilter(filter) }
}
