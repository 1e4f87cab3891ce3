/*
 * Computes download expiration timestamps and formats the remaining storage time as display text.
 */
package by.a1.common.features.downloads

import android.content.res.Resources
import by.a1.common.configs.globalConfig
import by.a1.common.helpers.time.ExpirationTimeTextUtils
import java.util.Date
import java.util.concurrent.TimeUnit

object StorageTimeUtils {

    /**
     * Read from the global config on first use, then kept for the life of the process.
     */
    private val defaultStorageTimeInDays: Int
            by lazy { globalConfig.baseConfig.defaultContentStorageTime }

    /**
     * Returns current epoch millis plus storageTime days, using the config default when null; for
     * example, 2 days adds 172,800,000 ms.
     */
    fun calculateExpirationDate(storageTime: Int?): Long {
        val currentTime = System.currentTimeMillis()
        val storageTimeMillis = TimeUnit.DAYS.toMillis(
            (storageTime ?: defaultStorageTimeInDays).toLong()
        )
        return currentTime + storageTimeMillis
    }

    /**
     * Returns an empty string when expiresAt is null.
     */
    fun timeLeftBeforeExpirationText(resources: Resources, expiresAt: Date?, renewFailed: Boolean): String {
        return expiresAt?.time?.let {
            ExpirationTimeTextUtils.formatExpirationTime(resources, it, renewFailed)
        }.orEmpty()
    }
}
