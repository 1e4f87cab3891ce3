/*
 * A guide snapshot of channel rows, a selected timestamp and a loading flag, with an empty
 * companion.
 */
package by.a1.common.guide.core.data

import by.a1.common.features.difflist.WithId

data class TvGuideState<TChannel : WithId, out TEvent>(
    val items: List<TvGuideChannel<TChannel, TEvent>>,
    val selectedTimestamp: Long,
    val isLoading: Boolean
) {
    companion object
}
