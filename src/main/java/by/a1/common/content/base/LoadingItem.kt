/*
 * Singleton list entry with the fixed id "loading" and an empty item list.
 */
package by.a1.common.content.base

import by.a1.common.features.difflist.WithId

object LoadingItem : WithId {
    override val id: String = "loading"
    val items = emptyList<WithId>()
}
