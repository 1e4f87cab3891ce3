/*
 * Builds web addresses for shareable content as domain/section/value, using the site address from
 * the global config.
 */
package com.talnemex.common.content.sharing

import com.talnemex.common.configs.getGlobalConfig

object WebContentLink {

    /**
     * Computed once. The query is dropped and trailing slashes are trimmed, so "site/?ref=1"
     * becomes "site" and the join never doubles a slash.
     */
    val domain: String by lazy {
        getGlobalConfig().baseConfig.mainSiteUrl.substringBefore("?").trimEnd('/')
    }

    /**
     * If any part is empty, the result is an empty string instead of a partial link.
     */
    private fun createLink(base: String, section: String, value: String): String =
        if (base.isNotEmpty() && section.isNotEmpty() && value.isNotEmpty()) {
            "$base/$section/$value"
        } else {
            ""
        }

    fun channelLink(slug: String): String = createLink(domain, "channels", slug)

    fun eventLink(id: String): String = createLink(domain, "event", id)

    fun seriesLink(slug: String): String = createLink(domain, "series", slug)

    fun movieLink(slug: String): String = createLink(domain, "movies", slug)

    fun audioshowLink(slug: String): String = createLink(domain, "audioshow", slug)

    fun matchLink(slug: String): String = createLink(domain, "matches", slug)

    fun newsLink(slug: String): String = createLink(domain, "news", slug)
}
