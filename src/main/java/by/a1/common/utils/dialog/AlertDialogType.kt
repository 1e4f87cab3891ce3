/*
 * Describes which buttons an alert dialog shows; every variant carries a dismiss button, which
 * defaults to defaultAlertDialogButton() when not given.
 */
package by.a1.common.utils.dialog

sealed class AlertDialogType {
    abstract val dismissButton: DialogButtonInfo

    data class Question(
        override val dismissButton: DialogButtonInfo = defaultAlertDialogButton(),
        val confirmButton: DialogButtonInfo,
    ) : AlertDialogType()

    data class Warning(
        override val dismissButton: DialogButtonInfo = defaultAlertDialogButton(),
    ) : AlertDialogType()

    /**
     * Choice offers two separate choice buttons in addition to the dismiss button.
     */
    data class Choice(
        override val dismissButton: DialogButtonInfo = defaultAlertDialogButton(),
        val firstChoice: DialogButtonInfo,
        val secondChoice: DialogButtonInfo,
    ) : AlertDialogType()
}
