/*
 * Selects whether button texts are looked up for watching or listening.
 */
package com.talnemex.common.ui.watchAvailability

enum class ActionType {
    WATCH,
    LISTEN
}
