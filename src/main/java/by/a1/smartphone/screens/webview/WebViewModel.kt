/*
 * Holds the page state for one pageId, built from the ObservePageItem use case that is resolved
 * from the scope the fragment supplies.
 */
package by.a1.smartphone.screens.webview

import androidx.lifecycle.ViewModel
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.features.blocks.ObservePageItem
import by.a1.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class WebViewModel(
    val pageId: String,
    scope: Scope
) : ViewModel() {
    private val observePageItemUseCase: ObservePageItem = scope.getInstance()

    val stateHandler: PageStateHandler<PageItem> = PageStateHandler(
        observePageItemUseCase(pageId)
    )
}
