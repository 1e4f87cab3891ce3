/*
 * A list item that pairs a title with optional filter state and uses the title as its id.
 */
package com.talnemex.androidtv.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.contract.Filter

data class TitleHeaderWithFilters(val title: String, val filters: Filter.State?) :
    WithId {
    override val id = title
}
