/*
 * Supplies URI templates under the rosing scheme, one function per destination, where
 * brace-wrapped names such as {movieId} mark argument placeholders. Most hosts are fixed text, but
 * the settings and account hosts come from the built-in page type keys. Templates without braces
 * carry no arguments.
 */
package by.a1.androidTv.screens.main.navigation

import by.a1.common.content.pages.dtos.PageItem

internal object Deeplinks {
    fun movieLink() = "rosing://movies/{movieId}"
    
    fun episodeLink() = "rosing://episodes/{episodeId}"
    
    fun seriesLink() = "rosing://series/{seriesId}"
    
    fun audioShowsLink() = "rosing://audio_shows/{showId}"
    
    /**
     * Only template with both a path argument and query arguments: channelId sits in the path,
     * then groupId, epgId and needPlayFullScreen follow as query parameters.
     */
    fun tvXLink() = "rosing://tv_x/{channelId}?groupId={groupId}&epgId={epgId}&needPlayFullScreen={needPlayFullScreen}"
    
    fun webviewLink() = "rosing://webview"
    
    fun subscribeLink() = "rosing://subscribe/{pageId}"

    fun collectionsPageLink() = "rosing://collections_page/{pageId}"

    fun subscriptionDetailsScreenLink() = "rosing://subscription_details_screen/{productId}"

    fun actorLink() = "rosing://actor"
    
    fun epgLink() = "rosing://epg/{pageId}"

    fun settingsLink() = "rosing://${PageItem.BuiltIn.Type.SETTINGS.key}"

    fun cardsScreenLink() = "rosing://cards_screen"

    fun accountLink() = "rosing://${PageItem.BuiltIn.Type.ACCOUNT.key}"

    fun continueWatchingBlockLink() = "rosing://continue_watching_block"

    fun favoritesBlockLink() = "rosing://favorites_block"

    fun recommendationsBlockLink() = "rosing://recommendations_block"

    fun eventDetailsLink() = "rosing://event_details"

    /**
     * Host is spelled program-events with a hyphen, so incoming links must match that exact
     * spelling.
     */
    fun programEventsLink() = "rosing://program-events/{eventId}"

    fun mainLink() = "rosing://main"
    
    fun collectionLink() = "rosing://collections/{collectionId}"

    fun blockLink() = "rosing://blocks/{pageId}"

    fun newPlayerLink() = "rosing://new_player?content_id={content_id}&contentType={contentType}"
}
