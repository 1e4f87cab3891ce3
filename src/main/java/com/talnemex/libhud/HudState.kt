package com.talnemex.libhud

/**
 * Whether the HUD overlay is open; HudPlayer starts CLOSED and reports OPENED/CLOSED as its service
 * opens and closes the view.
 */
enum class HudState {
    CLOSED, OPENED
}
