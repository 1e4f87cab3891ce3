/*
 * Holds one storage location's path, its kind, and its free, total and app-used byte counts.
 */
package com.talnemex.offline.utils

data class StorageInfo(
        val path  : String,
        val type: StorageInfo.Type,
        val freeBytes        : Long,
        val totalBytes       : Long,
        val usedByAppBytes   : Long

) {

    enum class Type {
        INTERNAL,
        EXTERNAL,
        SD
    }
}
