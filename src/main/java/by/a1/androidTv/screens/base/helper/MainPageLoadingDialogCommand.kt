/*
 * Sealed pair of singleton commands, so a when over Show and Hide is exhaustive.
 */
package by.a1.androidTv.screens.base.helper

sealed class MainPageLoadingDialogCommand {

    data object Show : MainPageLoadingDialogCommand()
    data object Hide : MainPageLoadingDialogCommand()
}
