/*
 * Tells whether related content comes from a collection with a given id, or there is none (Empty).
 */
package by.a1.common.player

import kotlinx.serialization.Serializable

@Serializable
sealed class RelatedContentContext : java.io.Serializable {
    @Serializable
    data class Collection(val id: String) : RelatedContentContext()

    @Serializable
    data object Empty : RelatedContentContext()
}
