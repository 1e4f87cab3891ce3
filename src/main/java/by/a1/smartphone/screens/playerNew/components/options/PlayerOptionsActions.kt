/*
 * Holds the close and back callbacks, and each one does nothing unless a caller supplies it.
 */
package by.a1.smartphone.screens.playerNew.components.options

data class PlayerOptionsActions(
    val onClose: () -> Unit = {},
    val onBack: () -> Unit = {},
)
