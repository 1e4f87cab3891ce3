/*
 * Kinds of action label, each turned into text per ActionType by getStringRes.
 */
package by.a1.common.ui.watchAvailability

enum class ActionTextType {
    ACTION,
    ACTION_FOR_FREE,
    ACTION_BY_SUBSCRIPTION,
    ACTION_FOR,
    ACTION_FROM,
    FOR_ACTION_SUBSCRIBE,
    CONTINUE_ACTION_SHORT,
    ACTION_BUY
}
