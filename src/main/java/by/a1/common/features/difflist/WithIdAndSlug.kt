package by.a1.common.features.difflist

import java.util.Locale

interface WithIdAndSlug : WithId {
    val slug: String?

    /**
     * Lowercased slug, or the id when the slug is missing or blank.
     */
    fun slugOrId(): String {
        // Example: slug "Sports" gives "sports"; a null or whitespace-only slug gives the id,
        // which is not lowercased.
        return slug?.lowercase(Locale.ROOT)?.takeIf { it.isNotBlank() } ?: id
    }

    companion object {
        fun fromId(id: String, slug: String?): WithIdAndSlug = object : WithIdAndSlug {
            override val slug: String? = slug
            override val id: String = id
        }
    }
}
