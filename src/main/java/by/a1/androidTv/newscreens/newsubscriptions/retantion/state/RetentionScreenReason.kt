/*
 * Holds one survey reason: its id, shown title and a selection flag.
 */
package by.a1.androidTv.newscreens.newsubscriptions.retantion.state

data class RetentionScreenReason(
    val isSelected: Boolean = false,
    val id: String,
    val title: String,
)
