/*
 * Collects Unit signals that close the sign-in dialog. Each emission sets the dialog flag to
 * false, and when resetToPhone is true it first returns the stage to PHONE.
 */
package by.a1.androidTv.newscreens.signin.ui

import androidx.compose.runtime.MutableState
import by.a1.androidTv.newscreens.signin.data.SignInStage
import kotlinx.coroutines.flow.FlowCollector

internal class SignInDialogPageCollector(
    private val resetToPhone: Boolean,
    private val stageState: MutableState<SignInStage>,
    private val dialogState: MutableState<Boolean>,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        if (resetToPhone) {
            stageState.value = SignInStage.PHONE
        }
        dialogState.value = false
    }
}
