/*
 * Wraps a header item under one fixed id shared by every instance.
 */
package com.talnemex.androidtv.items

import com.talnemex.difflist.WithId

data class PageHeader<out T>(
    val headerItem: T,
    val needShrinkForSegmentHeader: Boolean = false
) : WithId {
    override val id: String = "page_header"
}
