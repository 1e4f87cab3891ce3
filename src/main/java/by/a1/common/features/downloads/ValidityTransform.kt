/*
 * Adapts a validity and status pair to validityFlow, dropping the status, for use with
 * flatMapLatest.
 */
package by.a1.common.features.downloads

import com.talnemex.connectivity.ConnectionStatus

import kotlinx.coroutines.flow.Flow

internal fun validityFlowFor(pair: Pair<Boolean, ConnectionStatus>): Flow<Boolean> {
    val (isValid, _) = pair
    return validityFlow(isValid)
}
