/*
 * Enumerates wording variants that button text lookup combines with an ActionType.
 */
package com.talnemex.common.ui.watchAvailability

internal enum class ActionTextType {
    ACTION,
    ACTION_FOR_FREE,
    ACTION_BY_SUBSCRIPTION,
    ACTION_FOR,
    ACTION_FROM,
    FOR_ACTION_SUBSCRIBE,
    CONTINUE_ACTION_SHORT,
    ACTION_BUY,
}
