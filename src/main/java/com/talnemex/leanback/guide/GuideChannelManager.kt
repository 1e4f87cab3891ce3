/*
 * Loads the guide's channel list one chunk at a time and turns each fetched chunk into
 * EpgChannelItem entries for the ChannelDataManager base. Each response supplies the params for
 * the next chunk, and a null value marks the last one. requestInProgress keeps a second call from
 * starting while one is pending. The base's mChannelsLoadCompleted flag stops further loading once
 * the last chunk arrives.
 */
package com.talnemex.leanback.guide

import by.a1.common.content.images.Image
import com.talnemex.epg.ChannelDataManager
import com.talnemex.epg.items.EpgChannelItem
import com.talnemex.mvp.tasks.TaskExecutor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.channels.GetChannelsInteractor
import com.talnemex.v3.items.params.ChannelsParams
import java.util.concurrent.TimeUnit

class GuideChannelManager : ChannelDataManager() {
    /**
     * Starts as default params so the first call requests the first chunk; after each response it
     * holds that chunk's next params.
     */
    private var nextChunkParams: ChannelsParams? =
        ChannelsParams()
    private val getChannelsInteractor = GetChannelsInteractor()
    private var requestInProgress = false

    private val executor = TaskExecutor()

    override fun loadChannels() {
        if (!mChannelsLoadCompleted && !requestInProgress) {
            requestInProgress = true
            nextChunkParams?.let { params ->
                executor.executeWhileAlive(
                    getChannelsInteractor.toTask(
                        params,
                        {
                            // Clears the flag on this callback path too, so a later loadChannels
                            // call is not blocked forever.
                            requestInProgress = false
                        }
                    ) { chunk ->
                        nextChunkParams = chunk.nextChunkParams
                        // The channel id fills both identifier slots, and a missing catchup period
                        // becomes 0 seconds.
                        addChannels(chunk.items.map { channel ->
                            EpgChannelItem(
                                channel.id, channel.id, channel.name,
                                null,
                                channel.catchupPeriod?.toTimeInterval(TimeUnit.SECONDS)
                                    ?: 0L,
                                Image.fromUrl(channel.logoUrl)
                            )
                        })
                        // A chunk with no next params is the last one, so loading is marked
                        // complete before listeners are told.
                        if (nextChunkParams == null) {
                            mChannelsLoadCompleted = true
                            notifyLoadFinished()
                        }

                        requestInProgress = false
                        // The flag is cleared before notifying, so a listener that calls
                        // loadChannels again right away can start the next chunk.
                        notifyChannelsUpdated()
                    }
                )
            }
        }
    }
}
