/*
 * Fetches a preview stream for a channel after a short delay, only if no login or age check
 * applies, the user is authorized or prefFalseBool is on, and content access is allowed; otherwise
 * returns null.
 */
package by.a1.common.content.stream.cases

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.accessability.AccessRepository
import by.a1.common.content.mayBeInappropriate
import by.a1.common.content.stream.StreamItem
import by.a1.common.content.stream.StreamRepository
import by.a1.datastore.repository.AppPreferences
import kotlinx.coroutines.delay
import toothpick.InjectConstructor

@InjectConstructor
class GetPreviewStreamItem(
    private val channelsRepository: ChannelsRepository,
    private val accessRepository: AccessRepository,
    private val streamRepository: StreamRepository,
    private val appPreferences: AppPreferences,
    private val userUseCase: UserUseCase,
) {
    suspend operator fun invoke(channelId: String): StreamItem? {
        // Waits 300 ms before any repository call.
        delay(STREAM_REQUEST_DELAY)
        val channelEntry = channelsRepository.get(channelId, true)
        val playableInfo: PlayableContentInfo = channelEntry.playableInfo
        val showLoginPageForFreeContent = !channelEntry.playableInfo.free && !userUseCase.isAuthorized()
        // A missing rating counts as age 0, so only mayBeInappropriate content with a minimum age
        // above 0, such as 18, blocks the preview.
        val showAgeVerificationPage =
            playableInfo.mayBeInappropriate && (playableInfo.ratingItem?.minimumAge ?: 0) > 0
        // Because && short-circuits, the access check runs only when every earlier condition
        // passed.
        return if (!showLoginPageForFreeContent && !showAgeVerificationPage && (userUseCase.isAuthorized() || appPreferences.otherPreferences.prefFalseBool.value) && accessRepository
                .checkIsAccessAllowed(playableInfo.content.identity)
        ) {
            streamRepository.getStream(playableInfo.content, isPreview = true)
        } else {
            null
        }
    }

    companion object {
        private const val STREAM_REQUEST_DELAY = 300L
    }
}
