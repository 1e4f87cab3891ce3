/*
 * True when the menu is visible, or the router is empty while the player is hidden.
 */
package com.talnemex.smartphone.screens.main

fun combine(
        isRouterEmpty: Boolean,
        isMenuVisible: Boolean,
        isPlayerVisible: Boolean,
        isPlaylistEmpty: Boolean
    ) = (isRouterEmpty && !isPlayerVisible) || isMenuVisible
