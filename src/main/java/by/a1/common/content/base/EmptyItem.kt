/*
 * Singleton list entry identified by the fixed id "empty".
 */
package by.a1.common.content.base

import by.a1.common.features.difflist.WithId

object EmptyItem : WithId {
    override val id: String = "empty"
}
