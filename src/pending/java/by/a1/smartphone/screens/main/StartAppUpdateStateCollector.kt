/*
 * Logs each app update state under the AppUpdateFlow tag, then passes it to setUpdateScreenState.
 */
package by.a1.smartphone.screens.main

import android.util.Log

import by.a1.common.cleanarchitecture.domain.model.update.AppUpdateState

internal suspend fun MainViewModel.startAppUpdateStateCollector(state: AppUpdateState) {
    Log.d("AppUpdateFlow", "startAppUpdate collect: state=${state.logName()}")
    setUpdateScreenState(state = state)
}
