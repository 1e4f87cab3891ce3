/*
 * Resolves whether the user may open content, at two levels. Single items are read through a
 * ten-second in-memory cache filled by the extended-access endpoint; that cache is emptied on
 * session clear and on any connectivity or subscription change after the first. Batches of ids are
 * read from the Room table first, and only ids with no unexpired row are requested from the
 * network. The network results are then written back in the background, so callers get their
 * answer before the database is updated.
 */
package by.a1.common.content.accessability

import by.a1.common.cache.MemoryCache
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.cache.CachedItem
import by.a1.common.connectivity.ConnectionManager
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.base.AccessItem
import by.a1.common.content.purchases.AccessStatus
import by.a1.common.features.access.room.AccessDb
import by.a1.common.features.access.room.entities.AccessEntity
import by.a1.common.payments.SubscriptionsManager
import by.a1.coroutines.AppCoroutineScopes
import by.a1.coroutines.AppDispatchers
import by.a1.coroutines.SessionCacheRegistry
import by.a1.coroutines.SessionScopedCache
import com.talnemex.kotlin.extensions.coroutine.createExceptionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import toothpick.InjectConstructor
import java.util.Date
import java.util.concurrent.TimeUnit

@InjectConstructor
class AccessRepository(
    accessDb: AccessDb,
    private val apiProvider: ApiProvider,
    private val userUseCase: UserUseCase,
    private val configUseCase: ConfigUseCase,
    private val appCoroutineScopes: AppCoroutineScopes,
    private val dispatchers: AppDispatchers,
    sessionCacheRegistry: SessionCacheRegistry,
) : SessionScopedCache {
    private val db = accessDb.getAccessDao()
    /**
     * Loader for one content item: the first record from the extended-access response becomes the
     * status, and an empty response yields a not-allowed status with reason UNKNOWN.
     */
    private val cache = MemoryCache(
        maxAgeMs = TimeUnit.SECONDS.toMillis(10)
    ) { contentIdentity: ContentIdentity ->
        api().extendedAccess(
            contentIdentity.type.key,
            contentIdentity.id
        ).data.firstOrNull()?.let { AccessStatus.fromDto(it) } ?: AccessStatus.Other(
                AccessStatus.ReasonType.UNKNOWN,
                false
            )
    }

    private val hostScope get() = appCoroutineScopes.applicationScope

    init {
        // Registering here lets the session registry call clearSessionData when the session ends.
        sessionCacheRegistry.register(this)
        // Collection runs for the lifetime of the app scope, and the exception handler keeps
        // loader or flow errors from cancelling that scope.
        appCoroutineScopes.appScope.launch(
            dispatchers.io + createExceptionHandler()
        ) {
            // Skip the initial combined value; clear the cache on later connectivity or subscription changes
            combine(
                ConnectionManager.stateFlow,
                SubscriptionsManager.observeSubscriptionsChanged()
            ) { _, _ -> }
                .drop(1)
                .collect { cache.clear() }
        }
    }

    /**
     * A service is created on every call, so each cache load and batch chunk asks the provider for
     * one.
     */
    private fun api() = apiProvider.createService(
        AccessApiInterface::class.java,
        ClientType.AUTH_CACHE
    )

    // Allowed statuses stay valid for up to three hours
    private fun isCacheEntryValid(
        cachedItem: CachedItem<AccessStatus?>,
        itemExpiredLivePeriod: Long
    ) =
        (cachedItem.item?.allowed == true && cachedItem.livePeriodMs < TimeUnit.HOURS.toMillis(3)) || cachedItem.livePeriodMs < itemExpiredLivePeriod

    /**
     * An empty flow counts as allowed, so when no status arrives the content is not blocked.
     */
    suspend fun checkIsAccessAllowed(contentIdentity: ContentIdentity): Boolean {
        return getFlow(contentIdentity).firstOrNull()?.allowed ?: true
    }

    override suspend fun clearSessionData() {
        cache.clear()
    }

    suspend fun getContentAccesses(
        ids: List<String>,
        userId: String? = userUseCase.getCurrentProfile()?.id,
    ): Map<String, AccessItem> {
        // Ids are queried in chunks of 100, so 250 ids make three queries (100, 100, 50). With no
        // profile id, the rows stored under "0" are read.
        val dbResult = ids.chunked(100).flatMap {
            db.getAllForItem(it, userId ?: "0")
        }
        // A row with no expiresAt counts as valid. Only rows whose expiry time is already past go
        // to the expired list.
        val (valid, expired) = dbResult.groupBy {
            it.expiresAt?.after(Date()) ?: true
        }.let { it[true].orEmpty() to it[false].orEmpty() }

        if (expired.isNotEmpty()) {
            // Expired rows are deleted without waiting, and they are already left out of the
            // result.
            hostScope.launch { db.deleteAll(expired) }
        }

        val validMap = valid.associateBy { it.linkedToItemId }
        var remoteMap: Map<String, AccessEntity> = emptyMap()
        // Only ids without a valid stored row reach the network, again in chunks of 100, and the
        // chunks run one after another.
        ids.filter { validMap[it] == null }.chunked(100)
            .forEach { chunk ->
                val result =
                    api().access(
                        listOf(
                            ContentType.MOVIES.key,
                            ContentType.EPISODES.key,
                            ContentType.SERIES.key,
                            ContentType.AUDIOSHOW_PARTS.key,
                        ).joinToString(","),
                        chunk.joinToString(",")
                    )
                val entities = result.data.map { AccessEntity.fromDto(it, userId) }
                // Writing back in hostScope lets the stored rows be updated even if the caller is
                // cancelled, but the result does not wait for these writes.
                hostScope.launch {
                    db.replaceAll(entities)
                    // Stored rows of ids sent to the server that came back without an access
                    // record are deleted.
                    db.deleteForUser(chunk.filterNot {
                        // The set of returned ids decides which ids in the chunk have no access
                        // record.
                        entities.map { entity ->
                            entity.linkedToItemId
                        }.toSet().contains(it)
                    }, userId)
                }
                remoteMap = remoteMap + entities.associateBy { it.linkedToItemId }
            }

        // The map is keyed by linkedToItemId, so ids with neither a stored row nor a server record
        // are missing from it.
        return (validMap + remoteMap).mapValues { entry ->
            entry
                .value
                .toAccessItem()
        }
    }

    /**
     * When purchases are disabled, or the item is a trailer, the flow is a single allowed status
     * and no request is made.
     */
    fun getFlow(contentIdentity: ContentIdentity): Flow<AccessStatus> =
        if (configUseCase.genericConfig.purchasesEnabled && contentIdentity.type != ContentType.TRAILER)
            /**
             * Null cached items are filtered out, so collectors only see resolved statuses.
             */
            cache.getFlow(
                contentIdentity,
                ::isCacheEntryValid
            ).filterNotNull()
        else
            flowOf(
                AccessStatus.Other(
                    AccessStatus.ReasonType.UNKNOWN,
                    true
                )
            )

    /**
     * Runs the batch lookup in the background and drops its result, so the only effect is filling
     * the stored rows.
     */
    fun launchGetContentAccesses(
        ids: List<String>,
        userId: String? = userUseCase.getCurrentProfile()?.id,
    ) {
        hostScope.launch(
            dispatchers.io + createExceptionHandler()
        ) {
            getContentAccesses(ids, userId)
        }
    }
}
