/*
 * Wraps a byte count and formats it in decimal units of 1000. Instances come only from fromBytes
 * or fromMb.
 */
package com.talnemex.offline

import android.content.res.Resources

data class DownloadSize private constructor(val bytes: Long) {
    val kb: Long by lazy { bytes / BYTES_IN_KB }
    val mb: Float by lazy { bytes.toFloat() / BYTES_IN_MB }
    val gb: Float by lazy { bytes.toFloat() / BYTES_IN_GB }

    fun format(resources: Resources): String {
        // The comparisons are strict, so exactly 1,000,000 bytes gives mb 1.0 and prints as 1000
        // KB, since kb is integer division.
        return when {
            gb > 1 -> resources.getString(R.string.gb_formatted, gb)
            mb > 1 -> resources.getString(R.string.mb_formatted, mb)
            else -> resources.getString(R.string.kb_formatted, kb)
        }
    }

    companion object {
        fun fromMb(megabytes: Long) = DownloadSize(megabytes * BYTES_IN_MB)
        fun fromBytes(bytes: Long) = DownloadSize(bytes)

        private const val BYTES_IN_KB = 1000
        private const val BYTES_IN_MB = BYTES_IN_KB * 1000
        private const val BYTES_IN_GB = BYTES_IN_MB * 1000
    }

}
