/*
 * Mirrors one content item's favorite status into a state flow and adds or removes it through
 * `FavoritesManager`. Observation starts in `init` on the IO dispatcher inside the supplied
 * coroutine scope. `toggleFavorite` reads the mirrored value to choose between adding and
 * removing.
 */
package by.a1.common.content.favorites

import by.a1.common.content.ContentIdentity

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest

import toothpick.Scope
import toothpick.ktp.extension.getInstance

class FavoriteContentHandler(
    scope: Scope,
    coroutineScope: CoroutineScope,
    exceptionHandler: CoroutineExceptionHandler,
    private val contentIdentity: ContentIdentity,
    private val getSlugOrNull: () -> String? = { null }
) {
    private val favoritesManager : FavoritesManager = scope.getInstance()

    // This stays false until the first emission, so a toggle before then calls `addToFavorites`.
    val isFavoriteFlow = MutableStateFlow(false)

    init {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            favoritesManager.observeFavoriteStatusByIdentity(contentIdentity)
                .catch {
                    // An upstream error becomes one null, which reads as not favorite, and then
                    // the collection ends.
                    emit(null)
                }
                .collectLatest {
                    // Both null and false map to false.
                    isFavoriteFlow.value = it == true
                }
        }
    }

    fun toggleFavorite() {
        if (isFavoriteFlow.value) {
            removeFromFavorites()
        } else {
            addToFavorites()
        }
    }

    // The slug is read when this is called, and the default lambda supplies null.
    fun addToFavorites() = favoritesManager.addToFavorites(contentIdentity, getSlugOrNull.invoke())

    fun removeFromFavorites() = favoritesManager.removeFromFavorites(contentIdentity)
}
