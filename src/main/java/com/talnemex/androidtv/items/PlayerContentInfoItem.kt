/*
 * Holds display data for content shown in a player: texts, images, related content and optional
 * timeshift events.
 */
package com.talnemex.androidtv.items

import by.a1.common.content.ContentIdentity
import by.a1.common.content.images.Image
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.base.WithContentIdentity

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
