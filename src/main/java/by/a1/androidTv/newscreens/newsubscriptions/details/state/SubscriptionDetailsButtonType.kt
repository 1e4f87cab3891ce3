/*
 * Distinguishes the info button from the subscribe-or-unsubscribe button, and only the latter
 * carries its own enabled flag.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.state

sealed class SubscriptionDetailsButtonType {

    data class SubscribeOrUnSubscribe(
        val enabled: Boolean,
    ) : SubscriptionDetailsButtonType()

    data object Info : SubscriptionDetailsButtonType()
}
