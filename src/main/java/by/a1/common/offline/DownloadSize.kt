/*
 * Stores a download size in bytes and formats it in decimal units. Instances come only from the
 * byte or megabyte factories. The kilobyte, megabyte and gigabyte values are computed lazily.
 * format shows the value in the largest unit above one.
 */
package by.a1.common.offline

import android.content.res.Resources
import by.a1.common.R

data class DownloadSize private constructor(val bytes: Long) {
    companion object {
        /**
         * Decimal units, so 1 MB is 1,000,000 bytes rather than 1,048,576.
         */
        private val BYTES_IN_KB
            get() = 1_000
        private val BYTES_IN_MB
            get() = BYTES_IN_KB * 1000
        private val BYTES_IN_GB
            get() = BYTES_IN_MB * 1000

        fun fromMb(megabytes: Long) = DownloadSize(megabytes * BYTES_IN_MB)

        fun fromBytes(bytes: Long) = DownloadSize(bytes)
    }

    val kb by lazy {
        // Integer division, so 999 bytes gives 0 KB.
        bytes / BYTES_IN_KB
    }

    val mb by lazy {
        bytes / BYTES_IN_MB.toFloat()
    }

    val gb by lazy {
        bytes / BYTES_IN_GB.toFloat()
    }

    /**
     * Strict comparisons: exactly 1,000,000,000 bytes gives gb 1.0, which is not above 1, so it is
     * shown as 1000 MB.
     */
    fun format(resources: Resources): String = when {
        gb > 1f -> resources.getString(R.string.gb_formatted, gb)
        mb > 1f -> resources.getString(R.string.mb_formatted, mb)
        else -> resources.getString(R.string.kb_formatted, kb)
    }
}
