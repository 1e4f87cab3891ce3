/*
 * Assembles the list of player event listeners for a stream in a fixed order: analytics listeners,
 * an optional single heartbeat, any multiple-heartbeat services, and a watch-complete listener
 * that always comes last. Each of the first three sources is skipped when its stream data is
 * missing or its factory returns null. The list therefore always holds at least the watch-complete
 * listener.
 */
package com.talnemex.utils

import com.talnemex.heartbeat.HeartbeatService
import com.talnemex.heartbeat.createTemplate
import com.talnemex.heartbeat.MultipleHeartbeatService
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem

object PlayerListenersCreator {

    fun createListeners(
        stream: StreamItem,
        content: PlayableContent
    ): List<IMediaPlayerEventsListener> {
        return mutableListOf<IMediaPlayerEventsListener>().apply {
            // Analytics
            createAnalytics(stream, content)?.takeIf { it.isNotEmpty() }?.let { listeners ->
                addAll(listeners)
            }

            // Heartbeat
            createHeartbeatService(stream)?.let {
                add(it)
            }

            createMultipleHeartbeatServices(stream)?.forEach {
                add(it)
            }

            // Complete watch
            add(PlayerListenersCreatorWatchCompleteListener())
        }
    }

    /**
     * Returns null only for null content; otherwise it returns the analytics list, which is empty
     * when the stream has no analytics info.
     */
    private fun createAnalytics(stream: StreamItem, playableContent: PlayableContent?): List<IMediaPlayerEventsListener>? {
        return playableContent?.let {
            PlayerAnalyticsCreator.createPlayerEventsListener(stream, playableContent.slug)
        }
    }

    private fun createHeartbeatService(stream: StreamItem): IMediaPlayerEventsListener? {
        return stream.heartbeat?.let {
            // No listener is made when the stream has no heartbeat or when createTemplate returns
            // null for its URL.
            createTemplate(it.url)?.let { template -> HeartbeatService(it.intervalMs, template) }
        }
    }

    private fun createMultipleHeartbeatServices(stream: StreamItem): List<IMediaPlayerEventsListener>? {
        // A missing multipleHeartbeats list gives null and adds nothing. Entries whose create call
        // returns null are dropped, and every entry shares the stream's hasDrm flag.
        return stream.multipleHeartbeats?.mapNotNull {
            MultipleHeartbeatService.create(
                name = it.name,
                hasDrm = stream.hasDrm,
                intervalMs = it.intervalMs,
                onStartUrl = it.onStartUrl,
                onHeartbeatUrl = it.onHeartbeatUrl,
                onPauseUrl = it.onPauseUrl,
                onResumeUrl = it.onResumeUrl,
                onRewindUrl = it.onRewindUrl,
                onStopUrl = it.onStopUrl
            )
        }
    }
}
