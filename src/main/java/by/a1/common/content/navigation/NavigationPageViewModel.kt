/*
 * View model for a navigation page: takes the page-item observer from the Toothpick scope and
 * hands its stream for pageId to a PageStateHandler that the UI reads.
 */
package by.a1.common.content.navigation

import androidx.lifecycle.ViewModel

import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.features.blocks.ObservePageItem
import by.a1.common.ui.pagestate.PageStateHandler

import toothpick.Scope
import toothpick.ktp.extension.getInstance

class NavigationPageViewModel(
    val pageId: String,
    scope: Scope,
) : ViewModel() {
    private val observePageItemUseCase: ObservePageItem = scope.getInstance()
    val stateHandler: PageStateHandler<PageItem> =
        PageStateHandler(
            content = observePageItemUseCase(pageId),
        )
}
