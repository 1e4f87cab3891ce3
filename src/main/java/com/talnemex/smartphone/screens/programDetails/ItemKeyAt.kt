/*
 * Turns a function that gives one item's key into a lookup by index over the given list; an index
 * outside the list throws.
 */
package com.talnemex.smartphone.screens.programDetails

import by.a1.common.content.events.items.ProgramEventItem

private class ItemKeyAt(
    private val key: (ProgramEventItem) -> Any,
    private val items: List<ProgramEventItem>,
) : (Int) -> Any {
    override operator fun invoke(index: Int) = key(items[index])
}
