/*
 * Builds localized share texts for each kind of content. Each public method picks a format
 * resource and a web link from WebContentLink, and message fills that resource with the content
 * name, the service name and the link. Resources and the service name are looked up on first use
 * and then cached.
 */
package com.talnemex.common.content.sharing

import android.content.res.Resources
import com.talnemex.common.StringRes
import com.talnemex.common.TvApplication

object ContentSharingHelper {

    private val resources: Resources by lazy {
        TvApplication.instance().resources
    }

    private val serviceName: String by lazy {
        resources.getString(StringRes.service_name)
    }

    /**
     * The format strings must take their arguments in the order name, service name, link. The link
     * is an empty string when WebContentLink cannot build one.
     */
    private fun message(resId: Int, name: String, link: String): String =
        resources.getString(
            resId,
            name,
            serviceName,
            link
        )

    fun channelMessage(slug: String, name: String) =
        message(StringRes.share_channel_message, name, WebContentLink.channelLink(slug))

    fun audioshowMessage(slug: String, name: String) =
        message(StringRes.share_audioshow_message, name, WebContentLink.audioshowLink(slug))

    /**
     * Catch-up entries use the same event link as live events; only the message text differs.
     */
    fun catchupMessage(id: String, name: String) =
        message(StringRes.share_catchup_message, name, WebContentLink.eventLink(id))

    fun eventMessage(id: String, name: String) =
        message(StringRes.share_event_message, name, WebContentLink.eventLink(id))

    fun matchMessage(id: String, name: String) =
        message(StringRes.share_match_message, name, WebContentLink.matchLink(id))

    fun movieMessage(slug: String, name: String) =
        message(StringRes.share_movie_message, name, WebContentLink.movieLink(slug))

    fun newsMessage(id: String, name: String) =
        message(StringRes.share_news_message, name, WebContentLink.newsLink(id))

    fun seriesMessage(slug: String, name: String) =
        message(StringRes.share_series_message, name, WebContentLink.seriesLink(slug))
}
