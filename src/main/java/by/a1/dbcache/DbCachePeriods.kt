/*
 * Update periods in milliseconds, exposed to Java as static fields.
 */
package by.a1.dbcache

import java.util.concurrent.TimeUnit

object DbCachePeriods {
    @JvmField
    val UPDATE_PERIOD_1_HOUR: Long = TimeUnit.HOURS.toMillis(1)

    @JvmField
    val UPDATE_PERIOD_1_DAY: Long = TimeUnit.DAYS.toMillis(1)
}
