/*
 * Snapshot of the retention screen: step, chosen reason ids, reason list, source popup and
 * subscription name.
 */
package by.a1.androidTv.newscreens.newsubscriptions.retantion.state

import by.a1.common.api.meta.popup.Popup

data class RetentionScreenState(
    val step: RetentionStep = RetentionStep.UNDEFINED,
    val selectedReasonsId: Set<String> = emptySet(),
    val reasons: List<RetentionScreenReason>,
    val popup: Popup,
    val subscriptionName: String = "",
)
