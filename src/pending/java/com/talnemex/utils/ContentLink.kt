/*
 * Builds web links for content items by joining a base address from the app config, a path segment
 * for the kind of content and the item's slug or id. The base is computed lazily, once, and every
 * builder goes through the private joiner; the generic entry point returns null for unmatched
 * content types.
 */
package com.talnemex.utils

import com.talnemex.content.IContent
import com.talnemex.data.ChannelData
import com.talnemex.data.MovieData
import com.talnemex.data.SerialData
import com.talnemex.data.epgapi.EventData
import com.talnemex.data.epgapi.ProgramData
import by.a1.common.content.events.items.EventDetailsItem

object ContentLink {
    // main site url without query and trailing slashes
    private val domain: String by lazy {
        val mainSite = ConfigManager.getInstance().config.mainSiteUrl.substringBefore("?")
        // Finds the last index that is not '/' and adds one to get the kept length, so "base//"
        // gives index 3, length 4 and "base"; an empty or all-slash value gives 0 and an empty
        // domain.
        val domainLength = mainSite.indices.reversed()
                .dropWhile { mainSite[it] == '/' }
                .firstOrNull()?.inc() ?: 0
        mainSite.substring(0, domainLength)
    }

    fun createLink(content: IContent): String? {
        return when (content) {
            is ChannelData -> createChannelLink(content)
            is MovieData -> createMovieLink(content)
            is SerialData -> createSerialLink(content)
            is ProgramData -> createEpgLink(content)
            is EventDetailsItem -> createEpgLink(content)
            else -> null
        }
    }

    fun createChannelLink(channel: ChannelData): String {
        return createLink(domain, "channels", channel.slug)
    }

    fun createMovieLink(movie: MovieData): String {
        return createLink(domain, "movies", movie.slug)
    }

    fun createSerialLink(series: SerialData): String {
        return createLink(domain, "series", series.slug)
    }

    fun createEpgLink(epg: ProgramData): String {
        return createLink(domain, "event", epg.id)
    }

    fun createEpgLink(catchUp: EventDetailsItem): String {
        return createLink(domain, "event", catchUp.programId)
    }

    fun createEpgLink(catchUp: EventData): String {
        return createLink(domain, "event", catchUp.id)
    }

    /**
     * Any empty part makes the whole result empty instead of a link with a missing segment, so
     * callers get "" when the configured site is blank or an item has no slug or id.
     */
    private fun createLink(domain: String, type: String, id: String): String {
        return when {
            domain.isEmpty() -> ""
            type.isEmpty() -> ""
            id.isEmpty() -> ""
            else -> domain + "/" + type + "/" + id
        }
    }

}
