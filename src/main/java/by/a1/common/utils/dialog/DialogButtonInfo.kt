/*
 * Pairs a dialog button's label with the action run when it is clicked.
 */
package by.a1.common.utils.dialog

data class DialogButtonInfo(
    val text: String,
    val onClick: () -> Unit
) {
    companion object {
        const val DEFAULT_TEXT = "DEFAULT_TEXT"
    }
}
