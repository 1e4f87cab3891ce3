/*
 * Holds one combined snapshot of a video's trailer stream and its extra videos' loading state.
 */
package by.a1.common.content.vod

import by.a1.common.content.stream.StreamItem
import by.a1.common.content.stream.trailer.TrailerItem
import by.a1.common.utils.LoadingOrContent

data class VodExtraInfo(
    val trailerStream: StreamItem?,
    val extraVideos: LoadingOrContent<List<TrailerItem>>,
)
