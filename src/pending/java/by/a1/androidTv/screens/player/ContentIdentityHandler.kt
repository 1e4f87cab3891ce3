/*
 * Resets the player for a newly arrived content identity: it stores the identity on the view
 * model, hides the controls and restores normal speed.
 */
package by.a1.androidTv.screens.player

import com.talnemex.libapplication.ApplicationBase

class ContentIdentityHandler(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke(identity: by.a1.common.content.ContentIdentity) {
        viewModel.canLoadEpisodes.value = false
        val app = ApplicationBase.instance
        // Episode info is fetched only when the resource flag is set and the identity is an
        // episode.
        if (app.resources.getBoolean(by.a1.common.R.bool.change_recommendation_content) && identity.type == by.a1.common.content.ContentType.EPISODES) {
            viewModel.getEpisodeInfo(identity)
        }
        viewModel.currentContentIdentity = identity
        // Channels and program events keep their tvX setting, while every other type turns it off.
        if (identity.type != by.a1.common.content.ContentType.CHANNELS && identity.type != by.a1.common.content.ContentType.PROGRAM_EVENTS) {
            viewModel.setTvX(false)
        }
        viewModel.setPlayerControlsVisibility(false)
        viewModel.setSpeed(com.talnemex.libmediaplayercommon.speed.PlaybackSpeed.SPEED_1_0)
    }
}
