/*
 * Stores a favourite status, treating null as not favourite.
 */
package by.a1.smartphone.screens.playerNew

@Suppress("UNCHECKED_CAST")
internal suspend fun setupFavoritesObserverInnerLambda(viewModel: NewPlayerViewModel, status: Boolean?) {
    viewModel._isFavorite.value = status ?: false
}
