/*
 * The two directions a rewind or seek can move.
 */
package com.talnemex.eventbasedplayer.state

enum class RewindDirection {
    FORWARD,
    BACKWARD
}
