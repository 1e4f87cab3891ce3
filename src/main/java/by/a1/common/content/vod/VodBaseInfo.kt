/*
 * Exposes base VOD info alongside the downloadable content details.
 */
package by.a1.common.content.vod

import by.a1.common.content.base.BaseVodInfo
import by.a1.common.features.downloads.ContentDetails

interface VodBaseInfo : ContentDetails {
    val info: BaseVodInfo
}
