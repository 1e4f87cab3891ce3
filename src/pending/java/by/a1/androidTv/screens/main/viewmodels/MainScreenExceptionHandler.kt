/*
 * Coroutine exception handler for main screen work: any uncaught exception in a coroutine using it
 * switches the main screen state to the config loading error, whatever the exception was.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.newscreens.splash.MainErrorState
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.update

internal class MainScreenExceptionHandler(
    private val viewModel: NewMainAndroidTvViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // update applies the copy atomically, so other fields of the state are kept and only
        // errorScreenState changes.
        viewModel.mainScreenStateFlow.update {
            it.copy(errorScreenState = MainErrorState.LoadingConfigsError)
        }
    }
}
