/*
 * Width and height mapped by Gson; a size counts as valid only when both are positive, so 0x720 is
 * invalid.
 */
package com.talnemex.eventbasedplayer.state

import com.google.gson.annotations.SerializedName

data class Size(
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int
) {
    val isValid = width > 0 && height > 0
}
