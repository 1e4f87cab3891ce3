/*
 * Holds a storage location's path, kind and byte counts. Each kind maps to the string resource
 * used for its label.
 */
package com.talnemex.common.offline

import com.talnemex.common.StringRes

data class StorageInfo(
   val path: String,
   val type: Type,
   val freeBytes: Long,
   val totalBytes: Long,
   val usedByAppBytes: Long,
) {
   enum class Type {
      INTERNAL, EXTERNAL, SD;

      fun getLabelRes(): Int = when (this) {
         INTERNAL -> StringRes.storage_internal
         EXTERNAL -> StringRes.storage_external
         SD -> StringRes.storage_sd
      }
   }
}
