/*
 * Creates RadioStationViewModel for the lifecycle ViewModelProvider by fetching its four
 * dependencies from the Toothpick root scope, in constructor order. The requested modelClass is
 * never checked, so every call returns a new RadioStationViewModel.
 */
package by.a1.smartphone.screens.radio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import by.a1.common.content.radiostations.RadioStationsRepository
import by.a1.common.content.stream.cases.GetStreamForPlayableContent
import by.a1.mediaplayer.controller.MediaPlayerFacade
import by.a1.smartphone.screens.playerNew.PlayerSessionManager

import toothpick.ktp.KTP

class RadioStationViewModelFactory : ViewModelProvider.Factory {
    /**
     * The unchecked cast holds only when modelClass is RadioStationViewModel or one of its
     * supertypes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val scope = KTP.openRootScope()
        return RadioStationViewModel(
            scope.getInstance(MediaPlayerFacade::class.java),
            scope.getInstance(GetStreamForPlayableContent::class.java),
            scope.getInstance(RadioStationsRepository::class.java),
            scope.getInstance(PlayerSessionManager::class.java),
        ) as T
    }
}
