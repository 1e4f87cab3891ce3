/*
 * Gives each program event item's id as its list key, as one stateless object shared by every
 * list.
 */
package com.talnemex.smartphone.screens.programDetails

import by.a1.common.content.events.items.ProgramEventItem

private object ItemIdKey : (ProgramEventItem) -> Any {
    override operator fun invoke(item: ProgramEventItem) = item.id
}
