/*
 * Says where related content comes from: a collection by its id, or nothing; it supports both
 * kotlinx and Java serialization.
 */
package com.talnemex.common.player

import kotlinx.serialization.Serializable

@Serializable
sealed class RelatedContentContext : java.io.Serializable {
    @Serializable
    data class Collection(val id: String) : RelatedContentContext()

    @Serializable
    object Empty : RelatedContentContext()
}
