/*
 * Declares the single property through which an item exposes its PlayableContentInfo.
 */
package com.talnemex.v3.items

interface WithPlayableContentInfo {
    val playableInfo: PlayableContentInfo
}
