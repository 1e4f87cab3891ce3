/*
 * Sealed class holding a nested enum that names four kinds of audio content.
 */
package com.talnemex.common.player.audio

sealed class AudioContentExtras {

    enum class Type {
        RADIO,
        TV_CHANNEL,
        VOD,
        AOD,
    }
}
