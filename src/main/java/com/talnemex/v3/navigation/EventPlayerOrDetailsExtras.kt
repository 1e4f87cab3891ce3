/*
 * Fills a Bundle with only the event's id and a back_to_parent flag; the rest of the item is not
 * written.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import by.a1.common.content.events.items.ProgramEventInfoItem

internal class EventPlayerOrDetailsExtras(private val item: ProgramEventInfoItem, private val backToParent: Boolean) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putString("id", item.id)
        outState.putBoolean("back_to_parent", backToParent)
    }
}
