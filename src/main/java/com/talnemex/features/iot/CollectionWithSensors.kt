/*
 * Groups sensor state items under an id and name as a segment item that never reports more items.
 */
package com.talnemex.features.iot

import com.talnemex.iot.interfaces.items.SensorStateItem
import com.talnemex.v3.items.SegmentItem

data class CollectionWithSensors(
    override val id: String,
    override val name: String,
    override val items: List<SensorStateItem>
) : SegmentItem {
    override val hasMoreItems: Boolean = false
}
