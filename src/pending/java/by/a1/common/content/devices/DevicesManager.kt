/*
 * Keeps the user's linked-device list in two cache layers: an in-memory last-loaded cache on top
 * of a database cache that reloads from DevicesRepository. observeDevices rebuilds the list when a
 * profile change resets the cache or when the in-memory cache reports a change. unlinkDevice and
 * updateDeviceName call the repository first. Only when that call succeeds do they patch the
 * in-memory list through setLocalValue, so observers see the edit without a network reload.
 */
package by.a1.common.content.devices

import by.a1.common.api.UserInfo
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.cache.CacheDbManager
import by.a1.common.cache.DbCache
import by.a1.common.configs.FileCacheUtils
import by.a1.common.helpers.cache.LastLoadedDataCacheWithSource
import by.a1.common.users.dtos.UserDeviceData
import com.talnemex.kotlin.extensions.core.replace
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.utils.lifecycle.extensions.runOnceWhenForeground
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class DevicesManager(
    private val devicesRepository: DevicesRepository,
) {

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others launched in this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + stubExceptionHandler)

    private val globalChanges = eventFlow<Unit>()

    private val dbCache = DbCache(
        DevicesCashedList::class.java,
        UPDATE_TIME,
        reloadRequest = {
            devicesRepository.loadAllDevices()
        }
    )

    /**
     * Makes only the first load through the cache accept stored data of any age.
     */
    private var firstTime = true

    private val cache: LastLoadedDataCacheWithSource<DevicesCashedList> =
        LastLoadedDataCacheWithSource {
            if (firstTime) {
                firstTime = false
                // First load: take the stored list whatever its age and refresh it in the background
                val updatePeriodMs = dbCache.updatePeriodMs
                // Passing -1 accepts a stored list of any age. If nothing is stored, the load
                // suspends until the database cache's shared flow yields its first list.
                val devices = loadStoredDevices(-1L)
                    ?: dbCache.getSharedFlow("id", updatePeriodMs, 0L).first()
                dbCache.reloadAsync("id", devices, dbCache.reloadRequest!!)
                devices
            } else {
                val updatePeriodMs = dbCache.updatePeriodMs
                // Later loads use the stored list only while it is younger than the valid period;
                // otherwise they wait for the shared flow.
                loadStoredDevices(dbCache.validPeriodMs)
                    ?: dbCache.getSharedFlow("id", updatePeriodMs, 0L).first()
            }
        }

    init {
        runOnceWhenForeground {
            scope.launch {
                // collectLatest clears the in-memory list on each profile change and signals
                // observers to load the new profile's devices.
                UserInfo.profileChangedEvent.collectLatest {
                    cache.reset()
                    globalChanges.tryEmit(Unit)
                }
                globalChanges.tryEmit(Unit)
            }
        }
    }

    // Reads the stored list if it is younger than validPeriodMs (any age for -1, never for 0)
    private suspend fun loadStoredDevices(validPeriodMs: Long): DevicesCashedList? =
        runCatching<DevicesCashedList?> {
            // A period of 0 or a missing database skips the stored list.
            val cacheDb = CacheDbManager.cacheDb?.takeIf { validPeriodMs != 0L } ?: return@runCatching null
            val entity = cacheDb.getItem("id", dbCache.clazz.simpleName) ?: return@runCatching null
            val ageMs = GregorianCalendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis - entity.timeMs
            // For example, an entry stored 3 hours ago with a 10-hour period is decoded, while one
            // stored 11 hours ago gives null.
            if (ageMs < validPeriodMs || validPeriodMs <= -1L) {
                FileCacheUtils.fromBytes(entity.item, dbCache.clazz) as DevicesCashedList?
            } else null
        }.getOrNull()

    /**
     * Does not suspend or load: it returns only what is already in memory, or an empty list. The
     * filter drops entries without an id, name or model, OS text or icon. Sorting on the boolean
     * puts current devices first and keeps the order of the rest.
     */
    fun getDevicesFromCache(): List<UserDeviceData> {
        return cache.getOrNull()
            ?.items
            ?.filter { !it.device.id.isNullOrBlank() && !it.nameOrModel.isNullOrBlank() && !it.osDisplayable.isNullOrBlank() && it.typeIconRes != null }
            ?.sortedByDescending {
                it.device.isCurrentDevice
            } ?: emptyList()
    }

    fun observeDevices(): Flow<List<UserDeviceData>> {
        return merge(
            globalChanges,
            cache.changed.mapLatest { Any() }
        ).onStart { emit(emptyList<UserDeviceData>()) }
            .map {
                cache.getOrReload().items
                    .filter { !it.device.id.isNullOrBlank() && !it.nameOrModel.isNullOrBlank() && !it.osDisplayable.isNullOrBlank() && it.typeIconRes != null }
                    .sortedByDescending {
                        it.device.isCurrentDevice
                    }
            }
    }

    fun unlinkDevice(userDevice: UserDeviceData): Flow<Boolean> = flow<Boolean> {
        val result = runCatching { devicesRepository.unlinkDevice(userDevice) }
        // On failure only false is emitted, since onSuccess below is skipped.
        result.exceptionOrNull()?.let {
            emit(false)
        }

        result.onSuccess {
            // Removes the unlinked device from the cached copy by equality.
            setLocalValue(userDevice)
            emit(true)
        }
    }

    fun updateDeviceName(device: UserDeviceData, name: String): Flow<Boolean> = flow<Boolean> {
        val result = runCatching { devicesRepository.updateDeviceName(device, name) }
        result.exceptionOrNull()?.let {
            emit(false)
        }

        result.onSuccess {
            DeviceNamePreference.saveDeviceName(name)
            val deviceCopy = device.copy(name = name)
            deviceCopy.device.setModel(name)
            setLocalValue(deviceCopy, true)
            emit(true)
            // Push failures are swallowed, because true has already been emitted.
            runCatching {
                WebSocketClient.changeDeviceName(name)
            }
        }
    }

    private fun setLocalValue(device: UserDeviceData, currentDevice: Boolean = false) {
        cache.getOrNull()?.items?.let {
            val newItems = mutableListOf<UserDeviceData>().apply {
                addAll(it)
            }

            if (currentDevice) {
                // The last entry flagged as current is the one handed to replace together with the
                // renamed copy.
                newItems.replace(newItems.lastOrNull { it.device.isCurrentDevice }, device)
            } else
                newItems.remove(device)

            // Does nothing when no list is loaded yet.
            cache.setLocal(DevicesCashedList(items = newItems))
        }
    }

    companion object {
        /**
         * Ten hours, used as the database cache's update time.
         */
        private val UPDATE_TIME = TimeUnit.HOURS.toMillis(10)
    }
}
