package by.a1.androidTv.newscreens.player

/**
 * Applies the favourite flag to [favoriteState]; a missing value counts as `false`.
 */
private fun NewPlayerViewModel.applyFavoriteStatus(isFavorite: Boolean?) {
    favoriteState.value = isFavorite ?: false
}
