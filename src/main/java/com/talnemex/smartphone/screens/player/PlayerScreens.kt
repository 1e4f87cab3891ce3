/*
 * Names the three player screens as a fixed set of constants.
 */
package com.talnemex.smartphone.screens.player

enum class PlayerScreens {
    STUB,
    DEEPLINK_RESOLVER,
    PLAYER_OVERLAY,
}
