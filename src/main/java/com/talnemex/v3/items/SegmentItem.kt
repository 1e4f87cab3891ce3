/*
 * Defines an identifiable segment: an optionally named list of items plus a more-items flag.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

interface SegmentItem : WithId {
    val items: List<Any>
    val hasMoreItems: Boolean
    val name: String?
}
