/*
 * Turns page items and menu items into navigation route paths, each built by an EntertainmentRoute
 * entry from the item's id. Both functions check the main or index flag first and otherwise choose
 * the route by PageType. Because the inner when is an expression with no else branch, each new
 * PageType value needs a branch in both functions.
 */
package by.a1.androidTv.screens.main.navigation.helper

import by.a1.androidTv.screens.main.navigation.EntertainmentRoute
import by.a1.common.cleanarchitecture.domain.model.page.PageItem
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.common.cleanarchitecture.domain.model.page.PageType

/**
 * indexPage takes precedence, so an index page maps to Main whatever its type.
 */
fun PageItem.toRoute(): String {
    return when {
        indexPage -> EntertainmentRoute.Main.buildPath(id)
        else -> when (type) {
            PageType.EPG_PAGE -> EntertainmentRoute.Epg.buildPath(id)
            PageType.SEARCH_PAGE -> EntertainmentRoute.Search.buildPath(id)
            PageType.SUBSCRIBE_PAGE -> EntertainmentRoute.Subscribe.buildPath(id)
            PageType.BUILD_IN_PAGE -> EntertainmentRoute.BuiltIn.buildPath(id)
            // These four types all share the Blocks route, so their last route segment is the same
            // and isMenuItemActive can tell them apart only by pageId.
            PageType.PERSONAL_PAGE, PageType.COMPETITION_PAGE,
            PageType.CONTENT_PAGE, PageType.UNKNOWN_PAGE -> {
                EntertainmentRoute.Blocks.buildPath(id)
            }

            PageType.WEB_PAGE -> EntertainmentRoute.WebPage.buildPath(id)
            PageType.SINGLE_CARD_COLLECTION_PAGE -> EntertainmentRoute.CollectionsPage.buildPath(id)
        }
    }
}

/**
 * Mirrors toRoute, with isMain in place of indexPage. isMenuItemActive compares the last segment
 * of this route with the current one, so both mappings must stay in step.
 */
fun PageMenuItem.toMenuRoute(): String {
    return when {
        // A main menu item of any type, for example EPG_PAGE, still yields the Main route, just as
        // an index page does in toRoute.
        isMain -> EntertainmentRoute.Main.buildPath(id)
        else -> when (type) {
            PageType.EPG_PAGE -> EntertainmentRoute.Epg.buildPath(id)
            PageType.SEARCH_PAGE -> EntertainmentRoute.Search.buildPath(id)
            PageType.SUBSCRIBE_PAGE -> EntertainmentRoute.Subscribe.buildPath(id)
            PageType.BUILD_IN_PAGE -> EntertainmentRoute.BuiltIn.buildPath(id)
            PageType.PERSONAL_PAGE, PageType.COMPETITION_PAGE,
            PageType.CONTENT_PAGE, PageType.UNKNOWN_PAGE -> {
                EntertainmentRoute.Blocks.buildPath(id)
            }

            PageType.WEB_PAGE -> EntertainmentRoute.WebPage.buildPath(id)
            PageType.SINGLE_CARD_COLLECTION_PAGE -> EntertainmentRoute.CollectionsPage.buildPath(id)
        }
    }
}
