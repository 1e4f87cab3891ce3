/*
 * Acts as a Bundle-filling function that stores the given channel item as a Serializable under
 * "item".
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.OnAirChannelItem

internal class ArchiveChannelPageExtras(private val item: OnAirChannelItem) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putSerializable("item", item)
    }
}
