/*
 * Builds a flow of extra data for a video-on-demand item by combining its trailer stream, looked
 * up once from the vod info, with the content's extra videos into VodExtraInfo values. The trailer
 * side starts at null, so values can appear before the stream lookup ends.
 */
package by.a1.common.content.vod

import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.extraVideos.ExtraVideosRepository
import by.a1.common.content.stream.StreamItem
import by.a1.common.content.stream.StreamRepository
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.utils.wrapWithLoadingOrContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObserveVodExtraInfo(
    private val trailerStreamLoader: StreamRepository,
    private val extraVideosRepository: ExtraVideosRepository,
) {

    operator fun invoke(
        contentIdentity: ContentIdentity,
        vodInfo: BaseVodInfo,
        item: PromoCodeItem?,
    ): Flow<VodExtraInfo> {
        val trailerStreamFlow = flow {
            val trailerContent = vodInfo.trailer?.playableInfo?.content
            if (trailerContent == null) {
                emit(null)
                return@flow
            }
            // A failed lookup becomes a null stream rather than ending the flow.
            val trailerStream: StreamItem? = runCatching {
                trailerStreamLoader.getStream(trailerContent)
            }.getOrNull()
            emit(trailerStream)
        }.onStart {
            // combine waits for a first value from each flow; this null lets it emit while the
            // trailer is still loading.
            emit(null)
        }
        val extraVideosFlow = extraVideosRepository.getFlow(contentIdentity, null).wrapWithLoadingOrContent()
        return combine(
            trailerStreamFlow,
            extraVideosFlow,
        ) { trailerStream, extraVideos ->
            VodExtraInfo(
                trailerStream = trailerStream,
                extraVideos = extraVideos,
            )
        }
    }
}
