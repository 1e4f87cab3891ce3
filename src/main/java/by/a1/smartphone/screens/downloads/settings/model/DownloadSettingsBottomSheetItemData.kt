/*
 * Describes one selectable row: title resource, selected flag, click action.
 */
package by.a1.smartphone.screens.downloads.settings.model

data class DownloadSettingsBottomSheetItemData(
    val nameRes: Int,
    val isSelected: Boolean,
    val onClick: () -> Unit
)
