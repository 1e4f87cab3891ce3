/*
 * Picks the string resource for an action label from a label kind and a watch-or-listen verb, and
 * derives that verb from a content type.
 */
package by.a1.common.ui.watchAvailability

import androidx.annotation.StringRes
import by.a1.common.R
import by.a1.common.content.ContentType

/**
 * Both nested whens are exhaustive over their enums, so adding a constant to either one stops
 * compilation until a resource is chosen for it. byPromo changes only ACTION_FOR and ACTION_FROM
 * under WATCH and ACTION_FROM under LISTEN; elsewhere it is ignored, so LISTEN with ACTION_FOR and
 * byPromo true still yields listen_for.
 */
@StringRes
fun ActionTextType.getStringRes(actionType: ActionType, byPromo: Boolean = false): Int =
    when (actionType) {
        ActionType.WATCH -> {
            when (this) {
                ActionTextType.ACTION -> R.string.watch
                ActionTextType.ACTION_BUY -> R.string.buy
                ActionTextType.ACTION_FOR_FREE -> R.string.watch_for_free
                ActionTextType.ACTION_BY_SUBSCRIPTION -> R.string.watch_by_subscription
                ActionTextType.ACTION_FOR -> if (byPromo) R.string.watch_for_by_promo else R.string.watch_for
                ActionTextType.ACTION_FROM -> if (byPromo) R.string.watch_from_by_promo else R.string.watch_from
                ActionTextType.FOR_ACTION_SUBSCRIBE -> R.string.for_watching_subscribe
                ActionTextType.CONTINUE_ACTION_SHORT -> R.string.continue_watching_short
            }
        }
        ActionType.LISTEN -> {
            when (this) {
                ActionTextType.ACTION -> R.string.listen
                // Buying uses the same resource for both verbs.
                ActionTextType.ACTION_BUY -> R.string.buy
                ActionTextType.ACTION_FOR_FREE -> R.string.listen_for_free
                ActionTextType.ACTION_BY_SUBSCRIPTION -> R.string.listen_by_subscription
                ActionTextType.ACTION_FOR -> R.string.listen_for
                ActionTextType.ACTION_FROM -> if (byPromo) R.string.listen_from_by_promo else R.string.listen_from
                ActionTextType.FOR_ACTION_SUBSCRIBE -> R.string.for_listening_subscribe
                ActionTextType.CONTINUE_ACTION_SHORT -> R.string.continue_listening_short
            }
        }
    }

/**
 * Only the three audio content types map to LISTEN; every other type falls through to WATCH.
 */
fun ContentType.getActionType(): ActionType {
    return when (this) {
        ContentType.RADIO_STATIONS,
        ContentType.AUDIOSHOWS,
        ContentType.AUDIOSHOW_PARTS ->
            ActionType.LISTEN
        else -> ActionType.WATCH
    }
}
