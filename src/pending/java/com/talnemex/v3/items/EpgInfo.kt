/*
 * Program guide state: loading, unavailable, or loaded with a single event.
 */
package com.talnemex.v3.items

sealed class EpgInfo {
    object Loading: EpgInfo()
    object Unavailable: EpgInfo()
    data class Loaded(val event: RawEventItem): EpgInfo()
}
