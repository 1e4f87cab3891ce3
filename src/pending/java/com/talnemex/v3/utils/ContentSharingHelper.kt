/*
 * Builds localized share texts for content items. Each public function pairs a template resource
 * with a web link built from a slug or id and formats both through message. Resources and the
 * service name are read lazily from the application instance on first use, so that instance must
 * exist before any call.
 */
package com.talnemex.v3.utils

import android.content.res.Resources
import com.talnemex.app.BaseApplication
import com.talnemex.lib.R
import com.talnemex.utils.WebContentLink

object ContentSharingHelper {
    private val resources: Resources by lazy {
        BaseApplication.instance.resources
    }

    /**
     * Resolved once and reused for every message, so later changes to that resource are not picked
     * up.
     */
    private val serviceName: String by lazy {
        resources.getString(R.string.oauth_service)
    }

    fun channelMessage(slug: String, name: String) =
        message(R.string.share_template_channel, name, WebContentLink.channelLink(slug))

    fun movieMessage(slug: String, name: String) =
        message(R.string.share_template_movie, name, WebContentLink.movieLink(slug))

    fun seriesMessage(slug: String, name: String) =
        message(R.string.share_template_series, name, WebContentLink.seriesLink(slug))

    fun audioshowMessage(slug: String, name: String) =
        message(R.string.share_template_audioshow, name, WebContentLink.audioshowLink(slug))

    /**
     * Catch-up and programme-guide events share the same event link and differ only in template.
     */
    fun catchupMessage(id: String, name: String) =
        message(R.string.share_template_catchup, name, WebContentLink.eventLink(id))

    fun eventMessage(id: String, name: String) =
        message(R.string.share_template_epg, name, WebContentLink.eventLink(id))

    fun newsMessage(id: String, name: String) =
        message(R.string.share_template_news, name, WebContentLink.newsLink(id))

    fun matchMessage(id: String, name: String) =
        message(R.string.share_template_match, name, WebContentLink.matchLink(id))

    /**
     * The template receives exactly three format arguments in this order: item name, service name,
     * link.
     */
    private fun message(res: Int, name: String, link: String): String = resources.getString(res, name, serviceName, link)
}
