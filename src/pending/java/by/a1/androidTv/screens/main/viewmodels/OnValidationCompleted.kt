/*
 * Increments the refresh counter when validation completes; the Unit state carries nothing.
 */
package by.a1.androidTv.screens.main.viewmodels

private suspend fun NewMainAndroidTvViewModel.onValidationCompleted(state: Unit) {
    incrementRefreshCounter()
}
