/*
 * Wraps a byte count and formats it with decimal units, where 1 KB is 1000 bytes.
 */
package com.talnemex.common.offline

import android.content.res.Resources
import com.talnemex.common.StringRes

data class DownloadSize private constructor(val bytes: Long) {

   val kilobytes by lazy { bytes / 1000 }

   val megabytes by lazy { bytes / 1000000f }

   val gigabytes by lazy { bytes / 1000000000f }

   /**
    * Uses the largest unit whose value is strictly above 1. For example, 1,500,000 bytes gives
    * "1.5" in megabytes, while exactly 1,000,000,000 bytes gives 1000 megabytes. Kilobytes use
    * integer division, so 999 bytes shows 0.
    */
   fun format(resources: Resources) = when {
      gigabytes > 1 -> resources.getString(StringRes.size_gigabytes, gigabytes)
      megabytes > 1 -> resources.getString(StringRes.size_megabytes, megabytes)
      else -> resources.getString(StringRes.size_kilobytes, kilobytes)
   }

   companion object {
      fun ofBytes(bytes: Long) = DownloadSize(bytes)
      fun ofMegabytes(megabytes: Long) = ofBytes(megabytes * 1000000)
   }
}
