/*
 * Keeps a favorite flag for one content identity in sync with FavoritesManager and forwards add,
 * remove and toggle requests to it. Construction starts an IO coroutine that watches the stored
 * status and writes it into isFavoriteFlow. toggleFavorite reads that flag to decide which way to
 * switch.
 */
package com.talnemex.common.content.favorites

import com.talnemex.common.content.ContentIdentity

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import toothpick.Scope

class FavoriteContentHandler(
    scope: Scope,
    coroutineScope: CoroutineScope,
    exceptionHandler: CoroutineExceptionHandler,
    private val contentIdentity: ContentIdentity,
    private val getSlugOrNull: () -> String? = { null },
) {
    private val favoritesManager = scope.getInstance(FavoritesManager::class.java, null)

    val isFavoriteFlow = MutableStateFlow(false)

    init {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            // Both a null status and the null emitted on error become false through the it == true
            // check.
            favoritesManager.observeFavoriteStatusByIdentity(contentIdentity)
                // On error the status is treated as "not favorite"
                .catch { emit(null) }
                .collectLatest { isFavoriteFlow.value = it == true }
        }
    }

    fun addToFavorites() {
        favoritesManager.addToFavorites(contentIdentity, getSlugOrNull())
    }

    fun removeFromFavorites() {
        favoritesManager.removeFromFavorites(contentIdentity)
    }

    // The choice rests on the last observed value, and the flow starts at false, so a toggle
    // before the first emission always adds.
    fun toggleFavorite() = with(favoritesManager) {
        if (isFavoriteFlow.value) {
            removeFromFavorites(contentIdentity)
        } else {
            addToFavorites(contentIdentity, getSlugOrNull())
        }
    }
}
