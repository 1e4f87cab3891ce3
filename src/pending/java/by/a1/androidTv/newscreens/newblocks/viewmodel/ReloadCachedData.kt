/*
 * Reapplies the page stored under pageId and does nothing when the lookup returns null.
 */
package by.a1.androidTv.newscreens.newblocks.viewmodel

private suspend fun BlockPageViewModel.reloadCachedData() {
    pagesRepository.getPageById(pageId)?.also { page ->
        applyPageOf(page)
    }
}
