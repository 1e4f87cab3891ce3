/*
 * Pairs a WithId item with a nullable selection flag and forwards the item's id; equals and
 * hashCode cover both fields, so the same item with selected true and false compares unequal.
 */
package by.a1.common.features.difflist

class ItemWithSelection<T : WithId>(
    var item: WithId,
    var selected: Boolean?
) : WithId {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemWithSelection<*>) return false

        if (item != other.item) return false
        if (selected != other.selected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = item.hashCode()
        result = 31 * result + (selected?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ItemWithSelection(item=$item, selected=$selected)"
    }

    override val id: String
        get() = item.id
}
