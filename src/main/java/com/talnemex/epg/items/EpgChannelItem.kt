/*
 * Holds one EPG channel's ids, optional texts and logo, catch-up seconds and an untyped source.
 */
package com.talnemex.epg.items

import by.a1.common.content.images.IImageBase

data class EpgChannelItem(
    val id: String,
    val epgId: String,
    val title: String?,
    val subtitle: String?,
    val catchupPeriodSec: Long,
    val logo: IImageBase?,
    val source: Any? = null
)
