/*
 * Passes the restricted flag straight to the view model's setRestricted.
 */
package by.a1.androidTv.newscreens.tv.viewmodel

internal fun TvScreenViewModel.onRestrictedFlag(isRestricted: Boolean) {
    setRestricted(isRestricted)
}
