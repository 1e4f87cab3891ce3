/*
 * A player bandwidth option whose list id joins name and bitrate, e.g. "HD3000".
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class PlayerBandwidthItem(
    val name: String,
    val audioOnly: Boolean,
    val bitrate: Int,
    val auto: Boolean
) : WithId {
    override val id = "$name$bitrate"
}
