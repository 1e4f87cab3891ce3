package by.a1.androidTv.screens.main.viewmodels

/**
 * Accepts any Throwable and returns normally, so nothing is rethrown.
 */
internal class FavoritesChannelsErrorHandler() {

    // Errors while loading favorites are ignored
    suspend operator fun invoke(e: Throwable) {

    }
}
