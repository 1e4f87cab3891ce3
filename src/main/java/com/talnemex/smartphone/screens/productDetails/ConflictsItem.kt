/*
 * List entry with optional conflict names and one fixed id.
 */
package com.talnemex.smartphone.screens.productDetails

import com.talnemex.difflist.WithId

data class ConflictsItem(val conflicts: List<String>?) : WithId {
    override val id: String = "ConflictsItem"
}
