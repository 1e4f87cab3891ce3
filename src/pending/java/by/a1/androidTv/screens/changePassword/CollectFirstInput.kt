/*
 * Re-runs onInputChanged on each first-input emission, cancelling any unfinished earlier run.
 */
package by.a1.androidTv.screens.changePassword

import kotlinx.coroutines.flow.collectLatest

internal suspend fun ChangePasswordAndroidTvViewModel.collectFirstInput() {
    firstInput.collectLatest {
        onInputChanged()
    }
}
