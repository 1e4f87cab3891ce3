/*
 * Distinguishes groups of downloads that are finished from those still running.
 */
package by.a1.common.features.selection

enum class DownloadsType {
    COMPLETED,
    IN_PROGRESS
}
