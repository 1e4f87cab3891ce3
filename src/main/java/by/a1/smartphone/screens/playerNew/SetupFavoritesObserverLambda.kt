/*
 * Keeps the favourite flag in step with the current content. For non-null content it collects the
 * favorites manager's status flow for that identity, and each value goes through the inner
 * handler. collectLatest suspends while the flow is active. Without content the flag is false.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.content.PlayableContentInfo

import kotlinx.coroutines.flow.collectLatest

@Suppress("UNCHECKED_CAST", "OPT_IN_USAGE")
internal suspend fun setupFavoritesObserverLambda(viewModel: NewPlayerViewModel, contentInfo: PlayableContentInfo?) {
    val content = contentInfo?.content

    if (content != null) {
        viewModel.favoritesManager.observeFavoriteStatusByIdentity(content.identity)
            .collectLatest {
                setupFavoritesObserverInnerLambda(viewModel, it)
            }
    } else {
        viewModel._isFavorite.value = false
    }
}
