/*
 * The three scaling modes a player can apply to its picture.
 */
package com.talnemex.eventbasedplayer.state

enum class PlayerScaleType {
    CENTER_INSIDE,
    CENTER_CROP,
    FIT_XY
}
