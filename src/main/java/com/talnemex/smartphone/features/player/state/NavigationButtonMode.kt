/*
 * Lists the two modes a player navigation button can take: MINIMIZE or CLOSE.
 */
package com.talnemex.smartphone.features.player.state

enum class NavigationButtonMode {
    MINIMIZE,
    CLOSE
}
