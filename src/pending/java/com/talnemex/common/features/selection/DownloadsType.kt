/*
 * Two fixed kinds of download: finished ones and ones still running.
 */
package com.talnemex.common.features.selection

enum class DownloadsType {
    COMPLETED, IN_PROGRESS
}
