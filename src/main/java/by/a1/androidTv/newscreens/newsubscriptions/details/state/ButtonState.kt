/*
 * Holds a button's label, click handler and enabled flag; the label and the handler may be null.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.state

data class ButtonState(
    val text: String?,
    val action: (() -> Unit)?,
    val enabled: Boolean,
)
