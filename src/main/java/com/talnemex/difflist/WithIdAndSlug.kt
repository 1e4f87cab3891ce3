/*
 * Identity with an optional slug, plus factories that turn a plain id into one.
 */
package com.talnemex.difflist

interface WithIdAndSlug : WithId {
    val slug: String?
    fun analyticId(): String = slug?.lowercase()?.takeIf { it.isNotBlank() } ?: id

    companion object {

        fun fromId(id: String) = object : WithIdAndSlug {
            override val id = id
            override val slug = id
        }

        fun fromId(identity: WithId) = identity.let { it as? WithIdAndSlug ?: fromId(identity.id) }
    }
}
