/*
 * Decides whether content may be played by combining a short-lived in-memory cache of single-item
 * access statuses with a Room table of per-user access records that is filled in batches from the
 * API. Single checks go through getFlow, which uses the memory cache only when purchases are
 * enabled and the content is not a trailer. Batch lookups in getContentAccesses read the database
 * first, then fetch only the missing ids remotely. Database writes and deletions run in the
 * repository's own scope without being awaited. The memory cache is cleared whenever connectivity
 * or subscription state changes.
 */
package com.talnemex.common.content.accessability

import com.talnemex.common.api.UserInfo
import com.talnemex.common.cache.MemoryCache
import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.AccessItem
import com.talnemex.common.content.purchases.AccessStatus
import com.talnemex.common.features.access.room.AccessDb
import com.talnemex.common.features.access.room.dao.AccessDao
import com.talnemex.common.payments.SubscriptionsManager
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.kotlin.extensions.rx.toFlow
import entities.AccessEntity
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class AccessRepository(
    private val apiInterface: AccessApiInterface,
    accessDb: AccessDb,
) {
    /**
     * SupervisorJob keeps a failed background database write from cancelling the other jobs
     * launched in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob() + stubExceptionHandler(this))
    private val db: AccessDao = accessDb.accessDao

    private val cache = MemoryCache<ContentIdentity, AccessStatus>(
        liveTimeInMillis = TimeUnit.SECONDS.toMillis(10),
        loader = { contentIdentity ->
            apiInterface.extendedAccess(contentIdentity.type.key, contentIdentity.id).data.firstOrNull()?.let {
                AccessStatus.fromDto(it)
            } ?: AccessStatus.Other(AccessStatus.ReasonType.UNKNOWN, false)
        }
    )

    suspend fun checkIsAccessAllowed(identity: ContentIdentity): Boolean {
        // A null status counts as allowed.
        return getFlow(identity).first()?.allowed ?: true
    }

    suspend fun getContentAccesses(ids: List<String>, userId: String? = UserInfo.profile?.id): Map<String, AccessItem> {
        // Stored accesses are split into still valid and expired ones; expired ones are removed in background
        val cachedAccesses = ids.chunked(100).map {
            db.getAccesses(it, userId)
        }.flatten()
            .partition { it.expirationDate?.after(Date()) ?: true }
            .let { (actual, outDated) ->
                outDated.takeIf { it.isNotEmpty() }?.let {
                    scope.launch { db.deleteExpired(outDated) }
                }
                actual.associateBy { it.id }
            }

        // Only ids without a valid stored record are fetched remotely, one request per 100 ids,
        // run one after another.
        val result = ids.filter {
            cachedAccesses[it] == null
        }.chunked(100)
            .fold(mapOf<String, AccessEntity>()) { acc, chunk ->
                val remoteAccess = apiInterface.access("${ContentType.MOVIES.key},${ContentType.EPISODES.key},${ContentType.SERIES.key},${ContentType.AUDIOSHOW_PARTS.key}", chunk.joinToString(","))
                    .data
                    .map { AccessEntity.fromDto(it, userId) }
                scope.launch {
                    db.saveAll(remoteAccess)
                    // Requested ids that the response left out are passed to markNotReceived.
                    val toClear = chunk - remoteAccess.map { it.id }.toSet()
                    db.markNotReceived(toClear)
                }
                acc + remoteAccess.associateBy { it.id }
            }
        // Ids found neither in the database nor in the API response are absent from the returned
        // map.
        val resultMap = cachedAccesses + result
        return resultMap.mapValues { it.value.toAccessItem() }
    }

    fun getFlow(
        contentIdentity: ContentIdentity,
    ): Flow<AccessStatus?> =
        if (globalConfig.baseConfig.purchasesEnabled && contentIdentity.type != ContentType.TRAILER) {
            // Allowed statuses are kept for up to 3 hours, others only for the cache live time
            cache.getFlow(contentIdentity) { cachedItem, liveTimeMillis ->
                (cachedItem.value.allowed && cachedItem.age < TimeUnit.HOURS.toMillis(3)) || (cachedItem.age < liveTimeMillis)
            }
        } else {
            // With purchases disabled, or for trailers, access is always allowed and no request is
            // made.
            flowOf(AccessStatus.Other(AccessStatus.ReasonType.UNKNOWN, true))
        }

    suspend fun launchGetContentAccesses(ids: List<String>, userId: String? = UserInfo.profile?.id) {
        // The lookup runs in the repository scope and its result is discarded, so it only fills
        // the database.
        scope.launch {
            getContentAccesses(ids, userId)
        }
    }

    init {
        // Drop cached statuses whenever connectivity or subscriptions change (skipping the initial emission)
        GlobalScope.launch(Dispatchers.Default) {
            // combine emits only after both sources have emitted. drop(1) skips that first
            // combined value, so later changes are what clear the cache.
            combine(ConnectionManager.connectionStatus, SubscriptionsManager.instance.observeSubscriptionsChanged().toFlow(), { _, _ -> })
                .drop(1).collect {
                    cache.clear()
                }
        }
    }
}
