/*
 * Builds shareable web links of the form domain/type/slug for several content kinds. The domain
 * comes from the main site URL in the generic config, is resolved from the root dependency scope
 * on first use, and is then cached. Every public builder passes its own fixed path segment to one
 * shared helper.
 */
package by.a1.common.content.sharing

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import toothpick.ktp.KTP

object WebContentLink {
    private val configUseCase by lazy(LazyThreadSafetyMode.NONE) {
        KTP.openRootScope().getInstance(ConfigUseCase::class.java)
    }

    val domain: String by lazy {
        configUseCase
            .genericConfig
            .mainSiteUrl
            .substringBefore(delimiter = "?")
            .trimEnd('/')
    }

    private fun createLink(
        domain: String,
        type: String,
        slug: String,
    ): String {
        // Any empty part yields an empty string instead of a partial link such as "domain//slug".
        if (domain.isEmpty()) return ""
        if (type.isEmpty()) return ""
        if (slug.isEmpty()) return ""

        return "$domain/$type/$slug"
    }

    fun movieLink(slug: String): String {
        return createLink(domain, type = "movies", slug)
    }

    fun seriesLink(slug: String): String {
        return createLink(domain, type = "series", slug)
    }

    fun newsLink(slug: String): String {
        return createLink(domain, type = "news", slug)
    }

    fun eventLink(id: String): String {
        return createLink(domain, type = "event", id)
    }

    fun matchLink(slug: String): String {
        return createLink(domain, type = "matches", slug)
    }

    fun channelLink(slug: String): String {
        return createLink(domain, type = "channels", slug)
    }

    fun audioshowLink(slug: String): String {
        return createLink(domain, type = "audioshow", slug)
    }
}
