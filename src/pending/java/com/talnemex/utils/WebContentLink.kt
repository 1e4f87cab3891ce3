/*
 * Builds web page links for content from the configured main site URL. The base domain is worked
 * out once: the query is removed and trailing slashes are trimmed. Each builder joins domain, type
 * and slug with slashes.
 */
package com.talnemex.utils

object WebContentLink {

    /**
     * Computed on first access and then cached, so later config changes are not picked up. For
     * example, "base//?x=1" becomes "base".
     */
    val domain by lazy {
        ConfigManager.getConfig().mainSiteUrl.substringBefore('?').let { domain ->
            // strip trailing slashes
            for (i in domain.lastIndex downTo 0) {
                // If the string is empty or made only of slashes, the loop finds nothing, so the
                // domain is "".
                if (domain[i] != '/') return@lazy domain.substring(0, i + 1)
            }
            ""
        }
    }

    fun channelLink(slug: String) = createLink(domain, "channels", slug)
    fun movieLink(slug: String) = createLink(domain, "movies", slug)
    fun eventLink(id: String) = createLink(domain, "event", id)
    fun seriesLink(slug: String) = createLink(domain, "series", slug)
    fun audioshowLink(slug: String) = createLink(domain, "audioshow", slug)
    fun newsLink(slug: String) = createLink(domain, "news", slug)
    fun matchLink(slug: String) = createLink(domain, "matches", slug)

    private fun createLink(domain: String, type: String, slug: String): String {
        // If any part is empty, the result is "" instead of a partial link.
        return if (domain.isNotEmpty() && type.isNotEmpty() && slug.isNotEmpty()) {
            "$domain/$type/$slug"
        } else ""
    }
}
