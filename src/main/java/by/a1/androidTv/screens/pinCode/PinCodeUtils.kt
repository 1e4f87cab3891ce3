/*
 * Composable gate that calls onSuccess straight away when PinManager reports no check is needed
 * for the given reason, and otherwise shows PinCodePage keyed to this call.
 */
package by.a1.androidTv.screens.pinCode

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import by.a1.common.security.pin.PinTarget
import by.a1.common.users.security.PinManager
import toothpick.ktp.KTP

@Composable
fun RunWithPinCheck(
    target: PinTarget = PinTarget.TARGET_VALIDATE,
    onCancel: (() -> Unit)? = null,
    onSuccess: () -> Unit,
    reason: PinManager.PinCheckReason? = null,
    canUsePassword: Boolean = false,
) {
    val pinManager: PinManager = KTP.openRootScope().getInstance(
        PinManager::class.java,
        null,
    )

    // A null reason always shows the page; LaunchedEffect(Unit) runs onSuccess once rather than on
    // each recomposition.
    if (reason != null && !pinManager.isPinCheckRequired(reason)) {
        LaunchedEffect(Unit) { onSuccess() }
        return
    }

    // The remembered timestamp keeps one view-model key across recompositions of this call.
    val requestId = remember { System.currentTimeMillis().toString() }

    PinCodePage(
        viewModelKey = requestId,
        target = target,
        withBackButton = canUsePassword,
        onSuccess = { onSuccess() },
        onDismiss = { onCancel?.invoke() },
    )
}
