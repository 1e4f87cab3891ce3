/*
 * Lists player kinds, each paired with the string kept in value.
 */
package com.talnemex.player.analytics.v2.data

enum class PlayerAnalyticsPlayerType(val value: String) {
    WIDEVINE("talnemex_drm_wv"),
    VM("talnemex_vm"),
    OMX("talnemex_omx"),
    NATIVE("native")
}
