/*
 * Waits briefly, loads the channel's playable info, and decides whether the current user may watch
 * a preview before asking the stream repository for a stream, which may be cached. The user must
 * not be blocked by the paid-content or age checks, must be authorized or have accepted the EULA,
 * and must pass the access repository's check.
 */
package com.talnemex.common.content.stream.cases

import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.config.license.EulaAcceptedPreference
import com.talnemex.common.content.accessability.AccessRepository
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.content.stream.StreamRepository
import com.talnemex.common.users.AgeRestrictionManager

import kotlinx.coroutines.delay

import toothpick.InjectConstructor

/**
 * Returns preview stream if allowed or null if preview is not allowed
 */
@InjectConstructor
class GetPreviewStreamItem(
    private val channelsRepository: ChannelsRepository,
    private val accessRepository: AccessRepository,
    private val streamRepository: StreamRepository,
    private val ageRestrictionManager: AgeRestrictionManager
) {
    suspend fun invoke(channelId: String): StreamItem? {
        // A fixed pause before any lookup; if the coroutine is cancelled during it, no repository
        // is touched.
        delay(streamRequestDelay)

        // The second argument is passed as true on every call.
        val channelInfo = channelsRepository.get(channelId, true)
            .playableInfo

        // Paid content needs an authorized user; age restriction is checked separately
        val isAgeRestricted = (!channelInfo.free && !UserInfo.isAuthorized())
                || ageRestrictionManager.isAgeRestricted(channelInfo)

        // Because && short-circuits, the access repository is only queried when neither
        // restriction applies and the user is authorized or has accepted the EULA.
        val isAccessAllowed = !isAgeRestricted && (UserInfo.isAuthorized() || EulaAcceptedPreference.value)
                && accessRepository.checkIsAccessAllowed(channelInfo.content.identity)

        return if (isAccessAllowed) {
            streamRepository.getStream(
                playableContent = channelInfo.content,
                allowCached = true
            )
        } else {
            null
        }
    }

    companion object {
        /**
         * This value is in milliseconds, as delay expects.
         */
        private const val streamRequestDelay = 300L
    }
}
