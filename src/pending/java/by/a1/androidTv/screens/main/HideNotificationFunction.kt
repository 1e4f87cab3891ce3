/*
 * A no-argument callback object that asks the view model to hide its notification.
 */
package by.a1.androidTv.screens.main

import by.a1.androidTv.screens.main.viewmodels.NewMainAndroidTvViewModel

private class HideNotificationFunction(
    private val viewModel: NewMainAndroidTvViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.hideNotification()
    }
}
