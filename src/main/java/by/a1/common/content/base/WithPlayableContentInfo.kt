/*
 * Exposes optional playable content info on any implementing type.
 */
package by.a1.common.content.base

import by.a1.common.content.PlayableContentInfo

interface WithPlayableContentInfo {
    val playableInfo : PlayableContentInfo?
}
