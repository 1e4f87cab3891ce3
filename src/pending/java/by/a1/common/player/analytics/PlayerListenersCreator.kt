/*
 * Assembles the shared player listener list in a fixed order: analytics, the single heartbeat, the
 * multiple heartbeats, then the watch-complete listener. Each optional piece adds nothing when its
 * stream configuration is absent. The watch-complete listener is always added last.
 */
package by.a1.common.player.analytics

import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem
import by.a1.common.content.watchprogress.WatchProgressChangedEvent
import com.talnemex.heartbeat.HeartbeatService
import com.talnemex.heartbeat.MultipleHeartbeatService
import com.talnemex.libmediaplayercommon.base.player.AnalyticsContentDetails
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener

object PlayerListenersCreator {

    fun createListeners(
        stream: StreamItem,
        content: PlayableContent,
        contentDetails: AnalyticsContentDetails?
    ): List<IMediaPlayerEventsListener> {
        return buildList {
            // A null result from createAnalytics becomes an empty list, so no analytics listeners
            // are added.
            createAnalytics(stream, content, contentDetails).orEmpty().let(::addAll)
            createHeartbeatService(stream)?.let(::add)
            createMultipleHeartbeatServices(stream)?.let(::addAll)
            add(createWatchCompleteListener())
        }
    }

    /**
     * Sends WatchProgressChangedEvent when the player is released, so watch progress is announced
     * once playback ends.
     */
    private fun createWatchCompleteListener(): AbstractMediaPlayerEventsListener {
        return object : AbstractMediaPlayerEventsListener() {
            override fun onRelease() {
                WatchProgressChangedEvent.send()
            }
        }
    }

    private fun createAnalytics(
        stream: StreamItem,
        content: PlayableContent?,
        episodeDetails: AnalyticsContentDetails?
    ): List<IMediaPlayerEventsListener>? {
        // Content is nullable here, and null content skips analytics by returning null.
        return content?.let {
            PlayerAnalyticsCreator.createPlayerEventsListener(stream, content, episodeDetails)
        }
    }

    private fun createHeartbeatService(stream: StreamItem): IMediaPlayerEventsListener? {
        // A stream without heartbeat configuration gets no listener, and a null result from
        // createIfValid is skipped as well.
        return stream.heartbeat?.let {
            HeartbeatService.createIfValid(it.url, it.intervalMs)
        }
    }

    private fun createMultipleHeartbeatServices(stream: StreamItem): List<IMediaPlayerEventsListener>? {
        // Creates one service per configured heartbeat, all sharing the stream's DRM flag. An
        // empty list adds none, and a null list adds nothing.
        return stream.multipleHeartbeats?.map { heartbeat ->
            MultipleHeartbeatService.create(
                name = heartbeat.name,
                isDrm = stream.hasDrm,
                intervalMs = heartbeat.intervalMs,
                onStartUrl = heartbeat.onStartUrl,
                onHeartbeatUrl = heartbeat.onHeartbeatUrl,
                onPauseUrl = heartbeat.onPauseUrl,
                onResumeUrl = heartbeat.onResumeUrl,
                onRewindUrl = heartbeat.onRewindUrl,
                onStopUrl = heartbeat.onStopUrl
            )
        }
    }
}
