/*
 * Selects a channel by id through the view model, passing no player-stop or delay options.
 */
package by.a1.androidTv.screens.main.viewmodels

class InitDataAfterValidationChannelSelector(private val model: MainAndroidTvViewModel) {

    suspend operator fun invoke(channelId: String) {
        model.handleSelectChannel(channelId)
    }
}
