/*
 * Keeps the user's set of favorite content identities in memory and in a database-backed cache,
 * and exposes it as flows. Adding or removing items calls the repository first, then patches the
 * in-memory set, then clears the database cache and publishes a completion time together with the
 * affected content types. Reads go through a last-loaded cache whose loader reads the stored
 * database entry directly and otherwise falls back to the database cache's own loader. A profile
 * change clears both caches and sends a global change so that observers reload.
 */
package com.talnemex.common.content.favorites

import android.os.Parcelable
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.interceptors.TokenAuthenticator
import com.talnemex.common.cache.CacheDbManager
import com.talnemex.common.cache.CachedValue
import com.talnemex.common.cache.DbCache
import com.talnemex.common.configs.FileCacheUtils
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.helpers.cache.ChangeSource
import com.talnemex.common.helpers.cache.LastLoadedDataCacheWithSource
import com.talnemex.common.utils.FlowFactory
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import id.PaymentMethodMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.onSubscription
import kotlinx.parcelize.Parcelize
import startup.runDeferred
import toothpick.InjectConstructor
import java.util.Calendar
import java.util.concurrent.TimeUnit

@InjectConstructor
class FavoritesManager(private val favoritesRepository: FavoritesRepository) {

    private val globalChanges = FlowFactory.eventFlow<Unit>()
    private val lastTimeRequestToServerCompleted =
        FlowFactory.stateFlow<Pair<Long, List<ContentType>>?>(null)

    /**
     * Unauthorized users get an empty set, and a failed repository call also becomes an empty set
     * instead of an error, so a failure looks the same as having no favorites.
     */
    private val dbCache = DbCache(
        FavoritesItems::class.java,
        TimeUnit.HOURS.toMillis(12)
    ) {
        FavoritesItems(
            if (!UserInfo.isAuthorized()) {
                setOf()
            } else {
                runCatching {
                    favoritesRepository.getFavoriteIdentities(
                        listOf(ContentType.MOVIES, ContentType.SERIES, ContentType.CHANNELS, ContentType.AUDIOSHOWS)
                    )
                }.getOrDefault(listOf()).toSet()
            }
        )
    }

    /**
     * Only the first load through the cache takes the branch that accepts a stored copy of any
     * age; later loads follow the database cache's max age.
     */
    private var firstTime = true
    private val cache = LastLoadedDataCacheWithSource<FavoritesItems> {
        if (firstTime) {
            firstTime = false
            val ttl = dbCache.ttl
            val itemClass = dbCache.itemClass
            // The first load accepts a stored copy of any age
            val maxAge = -1L
            val stored = runCatching {
                val dao = CacheDbManager.dao ?: return@runCatching null
                val entry = dao.getEntry("id", itemClass.simpleName) ?: return@runCatching null
                val age = Calendar.getInstance(CacheDbManager.timeZone).timeInMillis - entry.timestamp
                // With maxAge set to -1, any age passes, so an entry stored 20 hours ago is still
                // used. With a positive maxAge of 43,200,000 ms (12 hours), an entry that is 13
                // hours old is rejected and the code falls back to loading.
                val value = if (age < maxAge || maxAge <= -1L) {
                    FileCacheUtils.fromBytes(entry.data, itemClass)
                } else {
                    null
                }
                value?.let { CachedValue(it, age) }
            }.getOrNull()
            // This fallback also runs when reading or decoding the stored entry throws, because
            // runCatching turns the error into null.
            val items = stored?.value ?: dbCache.load("id", ttl, 0L).first()
            // Writes the value back so the stored copy is refreshed
            dbCache.save("id", items, dbCache.loader!!)
            items
        } else {
            val ttl = dbCache.ttl
            val maxAge = dbCache.maxAge
            val itemClass = dbCache.itemClass
            val stored = runCatching {
                // A max age of zero skips the stored copy
                val dao = CacheDbManager.dao?.takeIf { maxAge != 0L } ?: return@runCatching null
                val entry = dao.getEntry("id", itemClass.simpleName) ?: return@runCatching null
                val age = Calendar.getInstance(CacheDbManager.timeZone).timeInMillis - entry.timestamp
                val value = if (age < maxAge || maxAge <= -1L) {
                    FileCacheUtils.fromBytes(entry.data, itemClass)
                } else {
                    null
                }
                value?.let { CachedValue(it, age) }
            }.getOrNull()
            stored?.value ?: dbCache.load("id", ttl, 0L).first()
        }
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope or the other launched jobs.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob() + stubExceptionHandler())

    init {
        runDeferred {
            scope.launch {
                // collectLatest cancels handling that is still running when a newer profile event
                // arrives. Both caches are cleared before the global change, so any reload it
                // triggers does not read the previous profile's entry.
                UserInfo.profileChangedEvent.collectLatest {
                    dbCache.clear()
                    cache.clear()
                    globalChanges.tryEmit(Unit)
                }
            }
        }
    }

    /**
     * Clearing the database cache makes later loads that are not the first one fetch again. The
     * pair lets observers see when a request finished and which types it affected.
     */
    private suspend fun onRequestCompleted(contentTypes: List<ContentType>) {
        dbCache.clear()
        lastTimeRequestToServerCompleted.value = System.currentTimeMillis() to contentTypes
    }

    /**
     * This does nothing when no value is loaded yet. For example, with items {A, B}, adding C
     * gives {A, B, C}, and removing D, which is absent, leaves the set unchanged.
     */
    private fun setLocalValue(contentIdentity: ContentIdentity, isFavorite: Boolean) {
        cache.value?.items?.let { items ->
            cache.set(
                FavoritesItems(
                    if (isFavorite) {
                        items + contentIdentity
                    } else {
                        items - contentIdentity
                    }
                )
            )
        }
    }

    fun addToFavorites(identity: ContentIdentity, location: String? = null) {
        if (UserInfo.isAuthorized()) {
            // The analytics event is sent before the request runs, and a null location is sent as
            // an empty string.
            AnalyticsTracker.track(Analytics.event(PaymentMethodMapper.map(identity.type), location ?: ""))
            scope.launch {
                // If this call throws, the coroutine stops here, so the local set and the
                // completion time stay unchanged.
                favoritesRepository.addToFavorites(identity)
                setLocalValue(identity, true)
                onRequestCompleted(listOf(identity.type))
            }
        } else {
            // Unauthorized users get no repository call; the flag asks for the sign-in flow to be
            // shown.
            TokenAuthenticator.showSignInFlow.value = true
        }
    }

    /**
     * Every global change or cache emission becomes a tick, and onStart adds one first tick. Each
     * tick calls cache.get(), which may load.
     */
    fun observeFavoriteIdentities(): Flow<Set<ContentIdentity>> = merge(
        globalChanges,
        cache.flow().mapLatest { Any() }
    ).onStart { emit(Any()) }
        .map { cache.get().items }

    /**
     * onSubscription sends Remote first, so the first value goes through get(), which may load. A
     * Local change reads the current value without loading. Signed-out users and errors give null,
     * and distinctUntilChanged drops repeated values.
     */
    fun observeFavoriteStatusByIdentity(identity: ContentIdentity): Flow<Boolean?> = cache.flow()
        .onSubscription { emit(ChangeSource.Remote) }
        .map { source ->
            runCatching {
                if (!UserInfo.isAuthorized()) {
                    null
                } else {
                    when (source) {
                        ChangeSource.Remote -> cache.get()
                        ChangeSource.Local -> cache.value
                    }?.items?.contains(identity)
                }
            }.getOrNull()
        }
        .distinctUntilChanged()

    fun observeLastTimeRequestToServerCompleted(): StateFlow<Pair<Long, List<ContentType>>?> =
        lastTimeRequestToServerCompleted

    fun removeFromFavorites(identity: ContentIdentity) {
        removeFromFavorites(listOf(identity))
    }

    /**
     * All identities go in one repository call. The type list can repeat, so two movies give
     * [MOVIES, MOVIES].
     */
    fun removeFromFavorites(identities: List<ContentIdentity>) {
        scope.launch {
            favoritesRepository.removeFromFavorites(identities)
            identities.forEach { setLocalValue(it, false) }
            onRequestCompleted(identities.map { it.type })
        }
    }

    @Parcelize
    data class FavoritesItems(val items: Set<ContentIdentity>) : Parcelable
}
