/*
 * Header row keyed by its text; a null text gives an empty id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class HeaderItem(val text: String?) : WithId {
    override val id = text ?: ""
}
