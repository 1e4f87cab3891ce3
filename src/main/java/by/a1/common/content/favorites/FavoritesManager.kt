/*
 * Keeps the signed-in user's set of favorite content identities and exposes it as flows. The set
 * is loaded through a persistent DbCache that sits under an in-memory
 * LastLoadedDataCacheWithSource. Observers refetch on remote changes and read the in-memory copy
 * on local changes. Add and remove calls run the repository request on the application scope,
 * patch the in-memory set, clear the stored copy and record when the request finished. A profile
 * change clears both caches and makes every observer refetch.
 */
package by.a1.common.content.favorites

import android.os.Parcelable
import by.a1.common.cache.CacheDbManager
import by.a1.common.cache.CachedItem
import by.a1.common.cache.DbCache
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.network.interceptors.AuthStateManager
import by.a1.common.configs.FileCacheUtils
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.features.analytics.toAnalyticsResourceType
import by.a1.common.helpers.cache.ChangeSource
import by.a1.common.helpers.cache.LastLoadedDataCacheWithSource
import by.a1.coroutines.AppCoroutineScopes
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.bookmarkEvent
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.utils.Log
import com.talnemex.utils.lifecycle.extensions.runOnceWhenForeground
import java.util.Calendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import toothpick.InjectConstructor

@InjectConstructor
class FavoritesManager(
    private val favoritesRepository: FavoritesRepository,
    private val authStateManager: AuthStateManager,
    private val userUseCase: UserUseCase,
    private val appCoroutineScopes: AppCoroutineScopes,
) {
    /**
     * A signal that makes observers treat the state as changed remotely, so they call
     * cache.fetch() instead of reading the in-memory value.
     */
    private val globalChanges = createSharedFlow<Unit>()
    /**
     * Emits true after an add finishes and false after a removal finishes.
     */
    val flowStatusChangeFavorite = createSharedFlow<Boolean>()
    /**
     * Stays null until the first add or remove finishes. After that it holds the wall-clock millis
     * and the content types of the latest request.
     */
    private val lastTimeRequestToServerCompleted = createStateFlow<Pair<Long, List<ContentType>>?>(null)

    private val dbCache = DbCache(FavoritesItems::class.java) {
        // A logged-out user gets an empty set. A failed repository call is rethrown, so a failure
        // is not stored as having no favorites.
        val favoriteIdentities = if (!userUseCase.isAuthorized()) emptySet() else kotlin.runCatching {
            // Only these four content types are requested, so identities of any other type are
            // never in the loaded set.
            favoritesRepository.getFavoriteIdentities(
                listOf(ContentType.MOVIES, ContentType.SERIES, ContentType.CHANNELS, ContentType.AUDIOSHOWS)
            ).toSet()
        }.getOrThrow()
        FavoritesItems(favoriteIdentities)
    }

    /**
     * The first cache load sets this to false, so only that load accepts a stored copy of any age.
     */
    private var firstTime = true

    private val cache = LastLoadedDataCacheWithSource {
        // On the first load any stored copy is accepted regardless of its age, and a reload into the db cache starts in the background.
        if (firstTime) {
            firstTime = false
            // A value of -1 satisfies the `maxAgeMs <= -1L` branch, so a stored copy of any age is
            // returned here.
            val items = loadFromDbCache("id", -1L)
            dbCache.reloadAsync("id", items, dbCache.getRequest()!!)
            items
        } else {
            // Later loads accept a stored copy only if it is younger than validPeriodMs.
            loadFromDbCache("id", dbCache.validPeriodMs)
        }
    }

    init {
        runOnceWhenForeground {
            appCoroutineScopes.applicationScope.launch {
                // Each profile emission drops the stored copy and the in-memory value before it
                // signals. This way the refetch that globalChanges triggers cannot return the
                // previous profile's favorites.
                userUseCase.getProfileFlow().collectLatest {
                    dbCache.clear()
                    cache.invalidate()
                    globalChanges.tryEmit(Unit)
                }
            }
        }
    }

    // Returns the stored item if it is younger than maxAgeMs (negative means any age, zero skips the lookup),
    // otherwise waits for the first value of the db cache flow.
    private suspend fun loadFromDbCache(id: String, maxAgeMs: Long): FavoritesItems {
        val updatePeriodMs = dbCache.updatePeriodMs
        // Any exception during the lookup, including a read or decode error, becomes null and
        // falls through to the flow below.
        val cached = if (maxAgeMs == 0L) null else kotlin.runCatching {
            val clazz = dbCache.clazz
            val metadata = CacheDbManager.dao.getMetadata(id, clazz.simpleName) ?: return@runCatching null
            // A stored item larger than 524288 bytes (512 KiB) is deleted and reported, then
            // treated as missing.
            if (metadata.itemSize > 524288) {
                CacheDbManager.dao.deleteOversized(id, clazz.simpleName)
                Log.v("[cache] drop oversized item type=" + clazz.simpleName + ", id=" + id + ", size=" + metadata.itemSize)
                CacheDbManager.reportOversized(clazz.simpleName, metadata.itemSize)
                return@runCatching null
            }
            val entity = CacheDbManager.dao.getEntity(id, clazz.simpleName) ?: return@runCatching null
            // Example: with an item stored 600000 ms ago and maxAgeMs of 900000, age < maxAgeMs
            // holds and the item is used. At an age of 900000 it is rejected.
            val age = Calendar.getInstance(CacheDbManager.gmtZone).timeInMillis - metadata.timeMs
            if (age < maxAgeMs || maxAgeMs <= -1L) {
                FileCacheUtils.fromBytes(entity.item, clazz)?.let { CachedItem(it, age) }
            } else {
                null
            }
        }.getOrNull()
        return cached?.item ?: dbCache.getSharedFlow(id, updatePeriodMs, 0L).first()
    }

    /**
     * Emits null when the user is logged out or the lookup throws. distinctUntilChanged passes
     * only changes in status, and onStart forces a fetch for each new collector.
     */
    fun observeFavoriteStatusByIdentity(identity: ContentIdentity): Flow<Boolean?> =
        merge(
            globalChanges.map { ChangeSource.Remote },
            cache.changeFlow,
        )
            .onStart { emit(ChangeSource.Remote) }
            .map { changeSource ->
                kotlin.runCatching {
                    if (!userUseCase.isAuthorized()) return@runCatching null
                    val result = when (changeSource) {
                        ChangeSource.Remote -> cache.fetch()
                        // A local change reads the in-memory value without reloading it. If
                        // nothing is loaded yet, the result is null.
                        ChangeSource.Local -> cache.cached
                    }
                    result?.items?.contains(identity)
                }.getOrNull()
            }
            .distinctUntilChanged()

    /**
     * mapLatest { } turns each change into Unit so it can merge with globalChanges. Every trigger
     * calls fetch(), and a failed fetch yields an empty set.
     */
    fun observeFavoriteIdentities(): Flow<Set<ContentIdentity>> = merge(
        globalChanges,
        cache.changeFlow.mapLatest { }
    ).onStart { emit(Unit) }.map {
        kotlin.runCatching { cache.fetch().items }.getOrDefault(emptySet())
    }

    fun observeLastTimeRequestToServerCompleted(): StateFlow<Pair<Long, List<ContentType>>?> = lastTimeRequestToServerCompleted

    fun addToFavorites(
        identity: ContentIdentity,
        sourcePage: String? = null
    ) {
        // A logged-out user is sent to login, and no event or request is made.
        if (!userUseCase.isAuthorized()) {
            authStateManager.requestLogin()
            return
        }

        Analytics.sendEvent(
            bookmarkEvent(identity.type.toAnalyticsResourceType(), sourcePage.orEmpty())
        )
        // If the repository call throws, the steps after it don't run, so the in-memory set, the
        // timestamp and the status flow stay unchanged.
        appCoroutineScopes.applicationScope.launch {
            favoritesRepository.addToFavorites(identity)
            setLocalValue(identity, true)
            onRequestCompleted(listOf(identity.type))
            flowStatusChangeFavorite.tryEmit(true)
        }
    }

    fun removeFromFavorites(identity: ContentIdentity) {
        removeFromFavorites(listOf(identity))
    }

    fun removeFromFavorites(identities: List<ContentIdentity>) {
        appCoroutineScopes.applicationScope.launch {
            favoritesRepository.removeFromFavorites(identities)
            // Each identity is patched on its own, and each call replaces the in-memory set.
            identities.forEach { setLocalValue(it, false) }
            onRequestCompleted(identities.map { it.type })
            flowStatusChangeFavorite.tryEmit(false)
        }
    }

    private fun setLocalValue(identity: ContentIdentity, favorite: Boolean) {
        // If nothing has been loaded yet there is nothing to patch, and the next fetch loads the
        // set in full.
        val current = cache.cached ?: return
        // Adding an identity that is already present, or removing one that is absent, leaves the
        // set unchanged.
        val newItems = if (favorite) current.items + identity else current.items - identity
        cache.setLocal(FavoritesItems(newItems))
    }

    private suspend fun onRequestCompleted(contentTypes: List<ContentType>) {
        // Clearing the stored copy keeps a later load from returning the set as it was before this
        // request.
        dbCache.clear()
        lastTimeRequestToServerCompleted.value = System.currentTimeMillis() to contentTypes
    }

    @Parcelize
    data class FavoritesItems(val items: Set<ContentIdentity>) : Parcelable
}
