package by.a1.smartphone.screens

import com.talnemex.difflist.ItemWithSelection

/**
 * Extracts the wrapped item from an [ItemWithSelection].
 */
object RegisterWithSelectionItemGetter : (ItemWithSelection<*>) -> Any? {
    /**
     * Returns the wrapped item unchanged, which may be null.
     */
    override fun invoke(it: ItemWithSelection<*>) = it.item
}
