/*
 * Holds a page id and a PageStateHandler fed by the ObservePageItem use case. The constructor
 * fetches the use case from the given Toothpick scope once and invokes it with that id.
 */
package by.a1.smartphone.screens.navigation

import androidx.lifecycle.ViewModel
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.features.blocks.ObservePageItem
import by.a1.common.ui.pagestate.PageStateHandler
import toothpick.Scope

class NavigationPageViewModel : ViewModel {
    val pageId: String
    private val observePageItemUseCase: ObservePageItem
    val stateHandler: PageStateHandler<PageItem>

    constructor(pageId: String, scope: Scope) {
        this.pageId = pageId
        observePageItemUseCase = scope.getInstance(ObservePageItem::class.java, null)
        stateHandler = PageStateHandler(observePageItemUseCase(pageId))
    }
}
