/*
 * Tracks which content the user has marked as favorite and reports bookmark actions. Authorization
 * state is collected into a flag that gates observeIsFavorite, and that collection is deferred
 * while the app is still starting. Membership is read from a refreshable cache whose first value
 * waits for a published item list. trackBookmark reports an event and then patches that cache,
 * while guests are asked to authorize instead.
 */
package by.a1.common.cleanarchitecture.domain.usecase.favorites

import android.os.SystemClock

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.cleanarchitecture.domain.model.favorites.FavoritesItems
import by.a1.common.cleanarchitecture.domain.repositoryimpl.favorites.FavoritesRepositoryImpl
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase
import by.a1.common.cleanarchitecture.network.interceptors.AuthStateManager

import com.talnemex.analytics.AnalyticEvent
import com.talnemex.analytics.ResourceType

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import toothpick.InjectConstructor

import unnamed.AnalyticEventType
import unnamed.Analytics
import by.a1.coroutines.AppCoroutineScopes
import unnamed.AppStartup
import unnamed.AuthReason
import unnamed.AuthRequest
import unnamed.CachedValueLoader
import unnamed.DeferredTask
import unnamed.FavoritesRepository
import unnamed.RefreshableCache
import unnamed.cr7
import unnamed.da3
import unnamed.e59
import unnamed.hf1
import unnamed.jo1
import unnamed.l93
import unnamed.s97
import unnamed.su7
import unnamed.x42

@InjectConstructor
class FavoritesUseCase(
    private val favoritesRepository: FavoritesRepository,
    private val authStateManager: AuthStateManager,
    private val userProfileUseCase: UserProfileUseCase,
    private val appCoroutineScopes: AppCoroutineScopes,
) {
    private val loadRequests: su7<Unit> = e59.f(3)
    private val actionRequests: su7<Unit> = e59.f(3)
    private val itemsState = MutableStateFlow<Pair<Long, List<ContentIdentity>>?>(null)
    private val loader = CachedValueLoader(FavoritesItems::class.java, ::loadFavoriteItems, 30)
    /**
     * Starts true, so favorite status is reported before the first authorization value arrives.
     * Afterwards it mirrors the latest isAuthorized emission.
     */
    private var initialized: Boolean = true
    /**
     * The first load suspends until itemsState holds a non-null pair, then turns its list into a
     * set, so duplicate identities collapse to one.
     */
    private val favoritesCache = RefreshableCache {
        FavoritesItems(itemsState.filterNotNull().first().second.toSet())
    }

    init {
        val startObserving: () -> Unit = {
            appCoroutineScopes.applicationScope().launch {
                authStateManager.isAuthorized.collectLatest { authorized ->
                    initialized = authorized
                }
            }
        }
        // Work is postponed while the application is still starting up.
        if (AppStartup.isStarting) {
            AppStartup.pendingTasks.add(DeferredTask(startObserving))
        } else {
            startObserving()
        }
    }

    fun getActionRequests(): su7<Unit> = actionRequests

    /**
     * A session is required. With one, the bookmark is reported and cached. Without one, only an
     * authorization request is made and nothing is stored.
     */
    fun trackBookmark(identity: ContentIdentity, actionSlug: String?) {
        if (userProfileUseCase.sessionRepository.hasSession()) {
            // Maps the content type (by ordinal) to the analytics resource type.
            val resourceType = when (identity.type.ordinal) {
                // Ordinals 9 and 15 have no branch and fall to OTHER, while 16 shares AUDIOSHOW
                // with 5. Because matching is by ordinal, reordering ContentType entries changes
                // this mapping.
                0 -> ResourceType.CHANNEL
                1 -> ResourceType.MOVIE
                2, 3, 4 -> ResourceType.SERIES
                5, 16 -> ResourceType.AUDIOSHOW
                6 -> ResourceType.RADIO
                7 -> ResourceType.EVENT
                8 -> ResourceType.ACTOR
                10 -> ResourceType.NEWS
                11 -> ResourceType.MATCH
                12 -> ResourceType.HIGHLIGHT
                13 -> ResourceType.TRAILER
                14 -> ResourceType.NAVIGATION
                else -> ResourceType.OTHER
            }
            Analytics.send(
                AnalyticEvent(
                    AnalyticEventType.CONTENT,
                    "bookmark",
                    hashMapOf(
                        Pair("favorite_resource_type", resourceType.value),
                        Pair("favorite_resource_slug", actionSlug ?: "")
                    )
                )
            )
            appCoroutineScopes.applicationScope().launch {
                updateFavoriteCache(identity, true)
            }
            return
        }
        authStateManager.requestAuthorization(
            AuthRequest(AuthReason.K4_FAVORITES_GUEST, null, null, null),
            false
        )
    }

    fun observeIsFavorite(identity: ContentIdentity): l93 {
        val updates = jo1.c1(loadRequests.map { null }, favoritesCache.updates)
        val favorites = da3(updates) { emit(null) }
        // A load request becomes null upstream and so a null result. The result is also null while
        // not authorized; otherwise it is true or false. For example, items {A, B} with identity B
        // gives true.
        return jo1.v0(
            favorites.map { favoritesItems: FavoritesItems? ->
                if (initialized) favoritesItems?.items?.contains(identity) else null
            }
        )
    }

    /**
     * Publishes a list holding only this identity, so itemsState is replaced rather than extended:
     * saving A and then B leaves [B].
     */
    fun saveFavorite(identity: ContentIdentity) {
        val identities = listOf(identity)
        appCoroutineScopes.applicationScope().launch {
            publishFavorites(identities)
        }
    }

    // The key parameter is required by the loader's function type.
    private suspend fun loadFavoriteItems(key: String): FavoritesItems {
        // Without a session the repository is not called and an empty set is returned.
        if (!userProfileUseCase.sessionRepository.hasSession()) {
            return FavoritesItems(emptySet())
        }
        val types = listOf(
            ContentType.MOVIES,
            ContentType.SERIES,
            ContentType.CHANNELS,
            ContentType.AUDIOSHOWS,
            ContentType.RADIO_STATIONS
        )
        val repositoryImpl = favoritesRepository as FavoritesRepositoryImpl
        val favoritesFlow = da3(x42 { emit(repositoryImpl.getFavorites(types)) }) { }
        val result = jo1.B0(favoritesFlow)
        val favorites = hf1.T(result as s97) as List<ContentIdentity>
        return FavoritesItems(favorites.toSet())
    }

    private suspend fun publishFavorites(identities: List<ContentIdentity>) {
        // Setting itemsState also releases the favoritesCache's initial load, which waits for the
        // first non-null pair.
        loader.invalidate()
        itemsState.value = Pair(System.currentTimeMillis(), identities)
    }

    private fun updateFavoriteCache(identity: ContentIdentity, isFavorite: Boolean) {
        // If the cache has never produced a value, the update is dropped and nothing is emitted.
        val items = favoritesCache.store.get() as FavoritesItems?
        if (items != null) {
            // isFavorite selects between cr7.l0 and cr7.i0 on the current items and identity;
            // trackBookmark always passes true.
            val updatedItems = FavoritesItems(
                if (isFavorite) cr7.l0(items.items, identity) else cr7.i0(items.items, identity)
            )
            favoritesCache.store.entry.set(Pair(SystemClock.elapsedRealtime(), updatedItems))
            // Emitting from the cache's own scope keeps this non-suspending function from waiting
            // on collectors. The emitted value is re-read from the store rather than taken from
            // updatedItems.
            favoritesCache.scope.launch {
                favoritesCache.updates.emit(favoritesCache.store.get())
            }
        }
    }
}
