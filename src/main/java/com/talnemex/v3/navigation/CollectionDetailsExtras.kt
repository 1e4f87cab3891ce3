/*
 * Stores one short collection item in a Bundle as a Serializable under the key "item".
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ShortCollectionItem

internal class CollectionDetailsExtras(private val item: ShortCollectionItem) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putSerializable("item", item)
    }
}
