/*
 * Verb for an action label: LISTEN for audio content types, WATCH otherwise.
 */
package by.a1.common.ui.watchAvailability

enum class ActionType {
    WATCH, LISTEN
}
