/*
 * Seek requests: to air, in a direction, or toward an event in a direction.
 */
package com.talnemex.eventbasedplayer.state

sealed class SeekInfo {
    data object ToAir: SeekInfo()
    data class ToDirection(val direction: RewindDirection): SeekInfo()
    data class ToEvent(val direction: RewindDirection): SeekInfo()
}
