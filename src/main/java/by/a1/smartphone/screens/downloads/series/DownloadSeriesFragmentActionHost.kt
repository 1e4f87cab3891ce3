/*
 * Callbacks that the action delegate forwards overlay dismissal and view destruction to.
 */
package by.a1.smartphone.screens.downloads.series

internal interface DownloadSeriesFragmentActionHost {
    fun onDialogDismissed()

    fun cancelPreparation()
}
