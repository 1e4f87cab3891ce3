/*
 * Computes expiry timestamps for downloads from a day count and formats optional dates for
 * display.
 */
package com.talnemex.common.features.downloads

import android.content.res.Resources
import com.talnemex.common.configs.getGlobalConfig
import com.talnemex.common.helpers.time.TimeFormatter
import java.util.Date
import java.util.concurrent.TimeUnit

object StorageTimeUtils {
    /**
     * Read from the global config once, the first time a null day count needs it, then reused.
     */
    private val defaultStorageTimeInDays by lazy {
        getGlobalConfig().baseConfig.defaultContentStorageTime
    }

    /**
     * A null day count falls back to the configured default.
     */
    fun getExpirationTime(days: Int?) =
        System.currentTimeMillis() + TimeUnit.DAYS.toMillis(
            (days ?: defaultStorageTimeInDays).toLong()
        )

    fun formatDate(resources: Resources, date: Date?, isExpired: Boolean): String =
        date?.let {
            TimeFormatter.formatDate(resources, it.time, isExpired)
        }.orEmpty()
}
