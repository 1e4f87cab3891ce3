package by.a1.androidTv.screens.pinCode

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import by.a1.common.security.pin.PinTarget
import by.a1.common.users.security.PinManager
import toothpick.ktp.KTP

/**
 * Asks for the PIN when [reason] needs it (see PinManager.isPinCheckRequired): [onSuccess] runs
 * after the right PIN, or at once when no PIN is needed; [onCancel] when the user backs out.
 */
@Composable
fun PinCodeCheckDialog(
    onCancel: () -> Unit,
    onSuccess: () -> Unit,
    reason: PinManager.PinCheckReason,
) {
    val isPinRequired = remember(reason) {
        KTP.openRootScope().getInstance(PinManager::class.java).isPinCheckRequired(reason)
    }
    if (!isPinRequired) {
        LaunchedEffect(reason) { onSuccess() }
        return
    }
    PinCodePage(
        viewModelKey = "pin_check_$reason",
        target = PinTarget.TARGET_VALIDATE,
        withBackButton = true,
        onSuccess = onSuccess,
        onDismiss = onCancel,
    )
}

/**
 * Runs [onSuccess] behind the PIN check of [pinCheckReason]; [onFinish] runs when the check is
 * over, passed or cancelled.
 */
@Composable
fun runWithPinCheck(
    onFinish: () -> Unit,
    onSuccess: () -> Unit,
    pinCheckReason: PinManager.PinCheckReason,
) {
    PinCodeCheckDialog(
        onCancel = onFinish,
        onSuccess = {
            onSuccess()
            onFinish()
        },
        reason = pinCheckReason,
    )
}
