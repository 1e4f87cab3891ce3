/*
 * Pairs a path string with a summed size held as a Long.
 */
package by.a1.common.features.access.room.resultData

data class PathSize(
    val path: String,
    val sumSize: Long
)
