/*
 * Enumerates five player screen states: expanded, collapsed, dragged, PIP and hidden.
 */
package com.talnemex.smartphone.features.player.state

enum class PlayerScreenStatus {
    EXPANDED,
    COLLAPSED,
    DRAGGED,
    PIP,
    HIDDEN
}
