/*
 * Builds localized share texts: each public method picks a string template and a web link for one
 * content kind, then formats them with the content name and the service name.
 */
package by.a1.common.content.sharing

import android.content.res.Resources
import androidx.annotation.StringRes
import by.a1.common.R
import by.a1.common.TvApplication

object ContentSharingHelper {
    /**
     * Read lazily on first use, so TvApplication.instance must be set before any message is built.
     */
    private val resources: Resources by lazy { TvApplication.instance.resources }
    /**
     * Read once and cached, so later resource changes don't update it.
     */
    private val serviceName: String by lazy { resources.getString(R.string.service_name) }

    fun audioshowMessage(slug: String, name: String): String = message(R.string.share_audioshow_message, name, WebContentLink.audioshowLink(slug))
    /**
     * Catch-up shares use the event link and differ from eventMessage only in their template.
     */
    fun catchupMessage(id: String, name: String): String = message(R.string.share_catchup_message, name, WebContentLink.eventLink(id))
    fun channelMessage(slug: String, name: String): String = message(R.string.share_channel_message, name, WebContentLink.channelLink(slug))
    fun eventMessage(id: String, name: String): String = message(R.string.share_event_message, name, WebContentLink.eventLink(id))
    fun matchMessage(id: String, name: String): String = message(R.string.share_match_message, name, WebContentLink.matchLink(id))
    fun movieMessage(slug: String, name: String): String = message(R.string.share_movie_message, name, WebContentLink.movieLink(slug))
    fun newsMessage(id: String, name: String): String = message(R.string.share_news_message, name, WebContentLink.newsLink(id))
    fun seriesMessage(slug: String, name: String): String = message(R.string.share_series_message, name, WebContentLink.seriesLink(slug))

    /**
     * Arguments go in as name, service name, link, so every template must use them in that order.
     */
    private fun message(@StringRes resId: Int, name: String, link: String): String = resources.getString(resId, name, serviceName, link)
}
