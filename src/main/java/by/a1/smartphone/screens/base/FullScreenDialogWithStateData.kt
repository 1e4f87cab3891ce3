package by.a1.smartphone.screens.base

/**
 * Data class for displaying a full-screen dialog with various states.
 *
 * @param state The current state of the dialog.
 * @param title The title text of the dialog.
 * @param description The description text of the dialog.
 * @param buttons A list of buttons displayed in the dialog.
 * @param imgResId Optional resource ID for an image.
 * @param backgroundImgResId Optional resource ID for a background image.
 * @param isLoading Whether the dialog is in a loading state.
 */
data class FullScreenDialogWithStateData<State : Any>(
    val state: State,
    val title: String? = null,
    val description: String? = null,
    val buttons: List<FullScreenDialogButtonData> = emptyList(),
    val imgResId: Int? = null,
    val backgroundImgResId: Int? = null,
    val isLoading: Boolean = false
)
