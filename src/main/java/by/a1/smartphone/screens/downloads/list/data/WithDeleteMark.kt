/*
 * Pairs an item with a three-state delete mark and forwards the item's id as its own.
 */
package by.a1.smartphone.screens.downloads.list.data

import com.talnemex.difflist.WithId

data class WithDeleteMark<T: WithId>(
    val item: T,
    val markedToDelete: Boolean?
) : WithId {
    override val id: String
        get() = item.id

    companion object {
        /**
         * The mark is null when no id set is given, otherwise true or false by membership. For
         * example, markedIds {"a"} marks item "a" true and item "b" false.
         */
        fun <T: WithId> from(item: T, markedIds: Set<String>?): WithDeleteMark<T> =
            WithDeleteMark(item, markedToDelete = markedIds?.contains(item.id))
    }
}
