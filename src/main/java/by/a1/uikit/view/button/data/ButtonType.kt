package by.a1.uikit.view.button.data

/**
 * How a NewButton is drawn: filled, outlined, text only, or filled with a progress indicator
 * while it loads.
 */
enum class ButtonType {
    Button,
    OutlinedButton,
    TextButton,
    LoadingButton,
}
