/*
 * Caches Parcelable values in a database table, keyed by an id plus an optional profile id and the
 * class's simple name, with a write timestamp stored beside the serialized bytes. The companion
 * functions read, test, write and clear entries directly. They also build flows that emit a cached
 * value first and then refresh it through a request function. An instance adds shared background
 * reloads: reloadAsync keeps one active job per id in a mutex-guarded map, and getSharedFlow
 * awaits that job before rereading the table. Ages are the manager's GMT-zone clock minus the
 * stored timestamp.
 */
package com.talnemex.common.cache

import android.os.Parcelable
import com.talnemex.common.configs.FileCacheUtils
import com.talnemex.utils.Log
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DbCache<T : Parcelable>(
    val clazz: Class<T>,
    val updatePeriodMs: Long = 60 * 1000,
    val validPeriodMs: Long = updatePeriodMs,
    val request: (suspend (String) -> T)? = null
) {
    /**
     * The supervisor job lets one reload fail without cancelling the scope or other reloads, and
     * the work runs on the IO dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val mutex = Mutex()
    /**
     * Reload jobs by id, read and written only under mutex; finished jobs stay until a later
     * reload for the id replaces them or clear removes them.
     */
    private val jobs = HashMap<String, Deferred<Boolean>>()

    companion object {

        suspend fun <T : Parcelable> clear(clazz: Class<T>) {
            CacheDbManager.clearTable(clazz)
        }

        suspend fun <T : Parcelable> get(
            clazz: Class<T>,
            id: String,
            validPeriodMs: Long = -1,
            profileId: String = ""
        ): CacheEntry<T>? = CacheDbManager.let { manager ->
            val cacheKey = id + profileId

            // A validPeriodMs of 0 disables reading, and a negative one accepts any age (see
            // readEntry). Any database or decoding failure is reported as a miss.
            if (validPeriodMs != 0L) {
                try {
                    val item = manager.cacheDao.get(cacheKey, clazz.simpleName)
                    readEntry(item, clazz, validPeriodMs, manager)
                } catch (t: Throwable) {
                    null
                }
            } else {
                null
            }
        }

        fun <T : Parcelable> getFlow(
            clazz: Class<T>,
            id: String,
            updatePeriodMs: Long,
            validPeriodMs: Long,
            profileId: String = "",
            isPeriodicUpdate: Boolean = false,
            request: suspend (String) -> T
        ): Flow<T> = CacheDbManager.let { manager ->
            val cacheKey = id + profileId

            flow {
                val cachedData: CacheEntry<T>? = get(clazz, id, validPeriodMs, profileId)

                cachedData?.also { cached ->
                    emit(cached.value)
                    // A fresh entry ends a one-shot flow after the cached emit. A periodic flow
                    // sleeps for the rest of the period: updatePeriodMs 60000 and age 20000 wait
                    // 40000 ms before the first request.
                    if (cached.age < updatePeriodMs) {
                        if (!isPeriodicUpdate) return@flow
                        delay(updatePeriodMs - cached.age)
                    }
                    // A one-shot flow with a stale entry waits 500 ms after emitting it before
                    // requesting.
                    if (!isPeriodicUpdate) {
                        delay(500)
                    }
                }

                // Seeded with the cached value, so an unchanged response only refreshes the stored
                // timestamp and is not emitted again.
                var lastValue: T? = cachedData?.value
                while (true) {
                    try {
                        val newValue = request(id)
                        // Compared with the value emitted most recently
                        if (newValue != lastValue) {
                            try {
                                // A storage failure is logged and the new value is still emitted.
                                manager.cacheDao.insert(
                                    CacheRecord(
                                        cacheKey,
                                        newValue.javaClass.simpleName,
                                        Calendar.getInstance(manager.gmtZone).timeInMillis,
                                        FileCacheUtils.toBytes(newValue)
                                    )
                                )
                            } catch (t: Throwable) {
                                Log.error(t) { "[cache] put error $t" }
                            }
                            emit(newValue)
                            lastValue = newValue
                        } else {
                            val simpleName = clazz.simpleName
                            try {
                                // For an equal value only the timestamp moves forward, which
                                // resets the entry's age for later reads.
                                manager.cacheDao.updateTime(
                                    cacheKey,
                                    simpleName,
                                    Calendar.getInstance(manager.gmtZone).timeInMillis
                                )
                            } catch (t: Throwable) {
                                Log.error(t) { "[cache] updateTime error $t" }
                            }
                        }
                    } catch (ce: CancellationException) {
                        // A cancelled collector ends the flow; a cancelled request is handled like
                        // any other request error.
                        currentCoroutineContext().ensureActive()
                        Log.error(ce) { "[cache] ${clazz.simpleName} error $ce" }
                        if (lastValue == null) {
                            throw ce
                        }
                    } catch (t: Throwable) {
                        Log.error(t) { "[cache] ${clazz.simpleName} error $t" }
                        // An error is rethrown only when no value was emitted; otherwise the
                        // collector keeps the last value.
                        if (lastValue == null) {
                            throw t
                        }
                    }

                    // One-shot flows stop after a single request. Periodic ones repeat every
                    // updatePeriodMs until cancelled or until an error occurs before any value was
                    // emitted.
                    if (!isPeriodicUpdate) return@flow
                    delay(updatePeriodMs)
                }
            }
        }

        suspend fun <T : Parcelable> has(
            clazz: Class<T>,
            id: String,
            validPeriodMs: Long = -1,
            profileId: String = ""
        ): Boolean = CacheDbManager.let { manager ->
            val cacheKey = id + profileId
            try {
                val item = manager.cacheDao.get(cacheKey, clazz.simpleName) ?: return false
                val time = Calendar.getInstance(manager.gmtZone).timeInMillis - item.time
                // A record counts as valid unless an expiry is set (validPeriodMs of 0 or more)
                // and its age has reached it. For example, validPeriodMs 60000 with a record 60000
                // ms old gives false.
                !(time >= validPeriodMs && validPeriodMs > -1)
            } catch (t: Throwable) {
                false
            }
        }

        suspend fun <T : Parcelable> put(
            parcelable: T,
            id: String,
            profileId: String = ""
        ) {
            CacheDbManager.let { manager ->
                val cacheKey = id + profileId
                try {
                    // The timestamp is the write time, so the entry's age restarts at 0. Failures
                    // are logged and not thrown, so callers cannot tell whether the write
                    // happened.
                    manager.cacheDao.insert(
                        CacheRecord(
                            cacheKey,
                            parcelable.javaClass.simpleName,
                            Calendar.getInstance(manager.gmtZone).timeInMillis,
                            FileCacheUtils.toBytes(parcelable)
                        )
                    )
                } catch (t: Throwable) {
                    Log.error(t) { "[cache] put error $t" }
                }
            }
        }

        private fun <T : Parcelable> readEntry(
            record: CacheRecord?,
            clazz: Class<T>,
            validPeriodMs: Long,
            manager: CacheDbManager
        ): CacheEntry<T>? {
            if (record == null) return null
            val time = Calendar.getInstance(manager.gmtZone).timeInMillis - record.time
            // A record written 30000 ms ago with validPeriodMs 60000 gives an entry of age 30000,
            // while one written 90000 ms ago gives null. A validPeriodMs of -1 or less skips the
            // check.
            val data = if (time < validPeriodMs || validPeriodMs <= -1) {
                FileCacheUtils.fromBytes(record.bytes, clazz)
            } else {
                null
            }
            return data?.let { CacheEntry(it, time) }
        }
    }

    suspend fun clear() {
        // Jobs are cancelled and removed under the lock, so no reload can register in between; the
        // table is cleared after the lock is released.
        mutex.withLock {
            jobs.values.forEach {
                it.cancel()
            }
            jobs.clear()
        }
        CacheDbManager.clearTable(clazz)
    }

    /**
     * Uses the constructor's periods and request.
     */
    fun getFlow(id: String) = getSharedFlow(
        id = id,
        updatePeriodMs = updatePeriodMs,
        validPeriodMs = validPeriodMs,
        request = request
    )

    fun getSharedFlow(
        id: String,
        updatePeriodMs: Long,
        validPeriodMs: Long = -1,
        request: (suspend (String) -> T)? = this.request
    ): Flow<T> = flow {
        // Reads by id alone, with no profile id, which matches the key reloadAsync writes.
        val cachedData: CacheEntry<T>? = get(clazz, id, validPeriodMs)
        cachedData?.apply {
            emit(value)
            // A fresh cached entry ends the flow without any request.
            if (age < updatePeriodMs) return@flow
        }

        // Joins a reload already running for this id if there is one. A request must be non-null
        // whenever no fresh entry exists.
        val job = reloadAsync(id, cachedData?.value, request!!)
        try {
            job.await()
        } catch (ce: CancellationException) {
            // A cancelled reload falls through to whatever is stored now, unless nothing was
            // emitted yet
            if (cachedData == null) throw ce
        } catch (t: Throwable) {
            Log.error(t) { "[cache] ${clazz.simpleName} error $t" }
            if (cachedData == null) {
                throw t
            }
        }

        get(clazz, id)?.value?.let { newValue ->
            if (newValue != cachedData?.value) {
                // After the reload, the table is reread with no age limit, and the value is
                // emitted only if it differs from the one already emitted.
                emit(newValue)
            }
        }
    }

    suspend fun reloadAsync(
        id: String,
        cachedItem: T?,
        request: suspend (String) -> T
    ): Deferred<Boolean> = mutex.withLock {
        // Under the mutex, a concurrent call for the same id gets the active job instead of
        // starting a second request.
        val curJob = jobs[id]
        return if (curJob != null && curJob.isActive) {
            curJob
        } else {
            scope.async {
                // A request failure completes the Deferred exceptionally, so awaiting callers see
                // the error while the supervisor scope keeps running.
                val value = request(id)
                val manager = CacheDbManager
                // Compared with the value the caller had cached: a changed value is stored under
                // the plain id, and an equal one only gets a new timestamp.
                if (value != cachedItem) {
                    try {
                        manager.cacheDao.insert(
                            CacheRecord(
                                id,
                                value.javaClass.simpleName,
                                Calendar.getInstance(manager.gmtZone).timeInMillis,
                                FileCacheUtils.toBytes(value)
                            )
                        )
                    } catch (t: Throwable) {
                        Log.error(t) { "[cache] put error $t" }
                    }
                } else {
                    val simpleName = clazz.simpleName
                    try {
                        manager.cacheDao.updateTime(
                            id,
                            simpleName,
                            Calendar.getInstance(manager.gmtZone).timeInMillis
                        )
                    } catch (t: Throwable) {
                        Log.error(t) { "[cache] updateTime error $t" }
                    }
                }
                // The result carries no information beyond completion.
                return@async true
            }.apply {
                // Replaces any finished job left for this id.
                jobs[id] = this
            }
        }
    }
}
