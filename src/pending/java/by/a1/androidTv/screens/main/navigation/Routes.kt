/*
 * Builds navigation route strings: two fixed patterns with brace placeholders for the settings and
 * account built-in pages, and functions that put values into path segments and query strings.
 * accountRoute fills the same query names as accountRoutePattern, so the two must change together.
 */
package by.a1.androidTv.screens.main.navigation

import by.a1.common.content.pages.dtos.PageItem

object Routes {
    val settingsRoutePattern = "built_in/${PageItem.BuiltIn.Type.SETTINGS.key}?selectedIndex={selectedIndex}&selectedPageId={selectedPageId}"
    
    val accountRoutePattern = "built_in/${PageItem.BuiltIn.Type.ACCOUNT.key}?selectedIndex={selectedIndex}&selectedPageId={selectedPageId}&setPinCode={setPinCode}"
    
    fun movieRoute(id: String) = "movies/$id"
    
    fun seriesRoute(id: String) = "series/$id"
    
    fun episodeRoute(id: String) = "episodes/$id"
    
    /**
     * Kotlin string templates write null as the text null, so tvXRoute(null, "g", null, true)
     * gives tv_x/null?groupId=g&epgId=null&needPlayFullScreen=true.
     */
    fun tvXRoute(
        channelId: String?,
        groupId: String?,
        epgId: String?,
        needPlayFullScreen: Boolean
    ) = "tv_x/$channelId?groupId=$groupId&epgId=$epgId&needPlayFullScreen=$needPlayFullScreen"
    
    fun collectionsPageRoute(pageId: String) = "collections_page/$pageId"

    fun subscriptionDetailsRoute(productId: String) = "subscription_details_screen/$productId"
    
    fun searchRoute(id: String) = "search/$id"
    
    fun accountRoute(
        selectedIndex: Int?,
        selectedPageId: String?,
        setPinCode: Boolean
    ) = "built_in/${PageItem.BuiltIn.Type.ACCOUNT.key}?selectedIndex=$selectedIndex&selectedPageId=$selectedPageId&setPinCode=$setPinCode"
}
