package by.a1.smartphone.screens.downloads.list

/**
 * Hidden while selecting items; a null state or selection state also hides it.
 */
private fun DownloadScreenState?.isSettingsButtonVisible(): Boolean {
    return this?.selectionState?.isSelectionMode?.not() ?: false
}
