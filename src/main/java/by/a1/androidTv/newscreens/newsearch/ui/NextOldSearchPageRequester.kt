/*
 * Function object that hands each index it receives, unchanged, to
 * SearchViewModel.loadOldSearchAround and keeps no state of its own.
 */
package by.a1.androidTv.newscreens.newsearch.ui

import by.a1.androidTv.newscreens.newsearch.viewmodel.SearchViewModel

private class NextOldSearchPageRequester(
    private val viewModel: SearchViewModel,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        viewModel.loadOldSearchAround(index)
    }
}
