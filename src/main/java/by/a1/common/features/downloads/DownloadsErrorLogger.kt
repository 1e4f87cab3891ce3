/*
 * Sends an error caught in a downloads flow to the error log.
 */
package by.a1.common.features.downloads

import com.talnemex.utils.Log

import kotlinx.coroutines.flow.FlowCollector

internal fun FlowCollector<*>.logDownloadsError(e: Throwable) {
    Log.e(this, e)
}
