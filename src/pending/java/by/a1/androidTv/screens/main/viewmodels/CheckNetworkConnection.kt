/*
 * Probes the server up to maxCountSteps times and turns the outcome into main screen state. Each
 * attempt first publishes CheckServerConnection(index, times) so progress is visible, waits one
 * second, then counts as a success if getNetworkInfo() does not throw. On success it reloads pages
 * during splash preload and otherwise clears the error; on failure it shows LoadingApiError.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.newscreens.splash.MainErrorState
import by.a1.androidTv.newscreens.splash.SplashScreenState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

private suspend fun NewMainAndroidTvViewModel.tryCheckServerConnection(
    index: Int,
    times: Int
): Boolean {

    updateMainScreenState {
        it.copy(
            errorScreenState = MainErrorState.CheckServerConnection(
                index, times
            )
        )
    }

    delay(1000)
    return try {
        networkInfoRepository.getNetworkInfo()
        true
    } catch (e: Exception) {
        false
    }
}

internal suspend fun NewMainAndroidTvViewModel.checkNetworkConnection(
    maxCountSteps: Int, result: Ref.BooleanRef
) {
    // If maxCountSteps is below 1 the loop is skipped, and the incoming result value alone decides
    // the branch below.
    for (index in 1..maxCountSteps) {
        val isConnected = tryCheckServerConnection(index, maxCountSteps)

        if (isConnected) {
            result.element = true
            break
        } else {
            result.element = false
        }
    }

    if (result.element) {
        if (mainScreenStateFlow.value.splashScreenState is SplashScreenState.PreLoad) {
            restartOrReloadPages(fromBackStack = true)
        } else {
            updateMainScreenState {
                it.copy(errorScreenState = null)
            }
        }
    } else {
        updateMainScreenState {
            it.copy(errorScreenState = MainErrorState.LoadingApiError)
        }
    }
}
