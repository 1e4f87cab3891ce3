/*
 * Builds storage descriptions for the mounted storage paths and estimates how many bytes can still
 * be written to a path. Each path is classified by substring matching as internal, SD card or
 * other. That class decides both the reported StorageInfo type and the reserve subtracted from the
 * free byte count, which comes from FileUtil.
 */
package by.a1.common.offline

import android.text.TextUtils
import by.a1.commonUtils.FileUtil
import by.a1.commonUtils.managers.StorageMountManager
import java.io.File
import java.util.Locale

object StorageUtils {

    /**
     * A decimal megabyte (10^6 bytes), used to size the free-space reserves.
     */
    const val BYTES_IN_MB = 1000000L

    /**
     * Paths missing from the map count as 0 bytes used by the app; blank paths are dropped because
     * getStorageInfo returns null for them.
     */
    fun getStoragesInfos(occupiedBytesByPath: Map<String, Long>): List<StorageInfo> {
        return StorageMountManager.storages
            .mapNotNull { path ->
                val usedByApp = occupiedBytesByPath[path] ?: 0L
                getStorageInfo(path, usedByApp)
            }
    }

    fun getStorageType(path: String): StorageInfo.Type {
        // Code 0 (empty path) and code 3 (any other path) both map to EXTERNAL.
        return when (getStorageTypeByPath(path)) {
            1 -> StorageInfo.Type.INTERNAL
            2 -> StorageInfo.Type.SD
            else -> StorageInfo.Type.EXTERNAL
        }
    }

    /**
     * Returns free bytes minus a reserve, so the result can be negative. For example, internal
     * storage with 500,000,000 bytes free gives 400,000,000, and an SD card with 15,000,000 free
     * gives -5,000,000. An empty path returns -1.
     */
    fun getStorageAvailableBytes(storageDirectory: String): Long {
        if (TextUtils.isEmpty(storageDirectory)) {
            return -1
        }
        val storageFreeBytes = getStorageFreeBytes(storageDirectory)
        val minFreeSpaceStorage = getMinFreeSpace(getStorageTypeByPath(storageDirectory))
        return storageFreeBytes - minFreeSpaceStorage
    }

    fun pathExists(path: String?): Boolean = path?.let { File(it).exists() } ?: false

    private fun getStorageFreeBytes(storageDirectory: String): Long {
        if (TextUtils.isEmpty(storageDirectory)) {
            return -1L
        }
        return FileUtil.getAvailableBytes(storageDirectory)
    }

    private fun getStorageTotalBytes(path: String): Long {
        return FileUtil.getTotalBytes(path)
    }

    private fun getStorageInfo(path: String, usedByAppBytes: Long): StorageInfo? {
        return path.takeIf { it.isNotBlank() }?.let {
            val totalBytes = getStorageTotalBytes(it)
            val freeBytes = getStorageFreeBytes(it)
            val type = getStorageType(it)
            StorageInfo(
                path = it,
                type = type,
                freeBytes = freeBytes,
                totalBytes = totalBytes,
                usedByAppBytes = usedByAppBytes
            )
        }
    }

    // 0 - пустой путь, 1 - встроенная память, 2 - SD-карта, 3 - прочие (USB)
    private fun getStorageTypeByPath(path: String): Int {
        val pathInLowerCase: String = path.lowercase(Locale.US)
        return when {
            pathInLowerCase.isEmpty() -> 0
            // Checks run in order, so "sdcard0" is matched here as internal before the broader
            // "sdcard" test below; "/storage/emulated/0" gives 1, "/storage/sdcard1" gives 2 and
            // any other path gives 3.
            pathInLowerCase.contains("emulated")
                    || pathInLowerCase.contains("sdcard0")
                    || pathInLowerCase.contains("user/0/") -> 1

            pathInLowerCase.contains("sd/")
                    || pathInLowerCase.contains("sdcard") -> 2

            else -> 3
        }
    }

    private fun getMinFreeSpace(storageType: Int): Long {
        return if (storageType == 2
            || storageType == 3
        ) {
            // SD and other volumes keep 20 MB free, while internal storage and an empty path keep
            // 100 MB.
            20 * BYTES_IN_MB
        } else {
            100 * BYTES_IN_MB
        }
    }
}
