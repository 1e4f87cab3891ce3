package by.a1.smartphone.screens.radio

/**
 * Combined callbacks for the mini radio bar.
 */
data class MiniRadioBarActions(
    val onExpand: () -> Unit,
    val onPlayPause: () -> Unit,
    val onClose: () -> Unit
)
