package com.talnemex.androidtv.items

import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.WithContentIdentity

/**
 * Only id and title must be given; title may be null, and other fields default to null or empty.
 */
data class PlayerContentInfoItem(
    val id: String,
    val title: String?,
    val subtitle: String? = null,
    val poster: Image? = null,
    val preview: Image? = null,
    val logo: Image? = null,
    val relatedContent: List<WithContentIdentity> = emptyList(),
    val relatedContentTitle: String? = null,
    val timeshiftEvents: List<ProgramEventItem>? = null,
    val detailsContentIdentity: ContentIdentity? = null
)
