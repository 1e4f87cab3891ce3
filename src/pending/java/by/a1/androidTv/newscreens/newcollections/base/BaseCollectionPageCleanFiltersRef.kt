/*
 * Wraps a view model call as a no-argument function, so each invocation asks the view model to
 * apply clean filters.
 */
package by.a1.androidTv.newscreens.newcollections.base

import by.a1.androidTv.newscreens.newcollections.base.viewmodel.BaseCollectionPageViewModel

internal class BaseCollectionPageCleanFiltersRef(
    private val viewModel: BaseCollectionPageViewModel,
) : Function0<Unit> {
        // Both flags keep their default values.
        override fun invoke() { viewModel.applyCleanFilters() }
}
