/*
 * Runs a caller's action only after the user clears a PIN gate, using fragment results.
 * runWithPinCheck asks PinManager whether the given reason needs a PIN. If it does, it registers a
 * listener on the fragment from findNavHostFragment and opens the PIN screen, then calls onSuccess
 * or onBack depending on the code that comes back. runWithPinCreateWarning offers to create a PIN
 * when the account has none, and the action runs after creation or at once.
 */
package com.talnemex.smartphone.screens.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.NavHostFragment
import com.talnemex.common.api.UserInfo
import com.talnemex.common.users.security.PinManager
import com.talnemex.smartphone.screens.base.ScreenHelper
import com.talnemex.smartphone.screens.personal.security.pin.PinTarget
import com.talnemex.smartphone.screens.personal.security.pin.fragment.PinFragmentDirection
import com.talnemex.smartphone.screens.personal.account.profiles.ProfileWarningDialog
import com.talnemex.tools.preferences.AppPreferences
import toothpick.ktp.KTP
import routing.AuthRouter
import res.IdRes

fun Fragment.runWithPinCheck(
    reason: PinManager.PinCheckReason,
    onBack: (() -> Unit)? = null,
    onSuccess: () -> Unit
) {
    val pinManager: PinManager = KTP.openRootScope().getInstance(PinManager::class.java)
    if (pinManager.isPinRequired(reason)) {
        val navHostFragment = findNavHostFragment()

        ScreenHelper.findActivity(this)?.mainViewModel?.hideMenu()

        // With no profile or account, neither onSuccess nor onBack is called, so the action is
        // dropped silently.
        if (UserInfo.profile != null && UserInfo.account != null) {
            navHostFragment.setFragmentResultListener("KEY_PIN_RESULT") { _, bundle ->
                if (bundle.getString("KEY_PIN_RESULT_CODE") == "VALID_PIN") {
                    onSuccess()
                } else {
                    onBack?.invoke()
                }
                // Drops the stored result under this key so a listener registered later does not
                // receive it again.
                navHostFragment.clearFragmentResult("KEY_PIN_RESULT")
            }
            AuthRouter.from(this).navigate(IdRes.pinFragment, PinFragmentDirection(
                pinTarget = PinTarget.TARGET_VALIDATE,
                resultCode = "VALID_PIN",
                title = reason.getMessage(context)
            ).build())
        }
    } else {
        onSuccess()
    }
}

fun Fragment.runWithPinCreateWarning(reason: PinManager.PinCheckReason, block: () -> Unit) {
    val dontShowWarning =
        AppPreferences.getInstance().getPreferences().getBoolean("DONT_SHOW_PIN_CODE_CREATE", false)
    // Comparing with false means a null account skips the dialog and runs block directly.
    if (UserInfo.account?.isPinSet == false && !dontShowWarning) {
        // Confirm leads to PIN creation, while cancel runs block without a PIN.
        ProfileWarningDialog(
            confirm = { showCreatePin(reason, block) },
            cancel = { block() }
        ).show(childFragmentManager)
    } else {
        block()
    }
}

private fun Fragment.showCreatePin(reason: PinManager.PinCheckReason, block: () -> Unit) {
    val navHostFragment = findNavHostFragment()

    // Here too, a missing profile or account means block never runs.
    if (UserInfo.profile != null && UserInfo.account != null) {
        navHostFragment.setFragmentResultListener("KEY_PIN_RESULT") { _, bundle ->
            bundle.getString("KEY_PIN_RESULT_CODE")?.let { key ->
                if (key == "ON_RIGHT_ANSWER_CREATE_PIN") {
                    block()
                }
            }
            navHostFragment.clearFragmentResult("KEY_PIN_RESULT")
        }

        AuthRouter.from(this).navigate(IdRes.pinFragment, PinFragmentDirection(
            pinTarget = PinTarget.TARGET_CREATE,
            resultCode = "ON_RIGHT_ANSWER_CREATE_PIN",
            title = reason.getMessage(context)
        ).build())
    }
}

// Walks up to the fragment that sits directly inside the NavHostFragment.
fun Fragment.findNavHostFragment(): Fragment {
    var navHostFragment = this
    // For fragment A in B in the NavHostFragment, A's parent B is not the host, so this moves to
    // B. B's parent is the host, so B is returned.
    if (navHostFragment.parentFragment !is NavHostFragment) {
        navHostFragment = navHostFragment.parentFragment ?: navHostFragment
    }
    // With no NavHostFragment ancestor, the walk stops at the topmost fragment.
    while (navHostFragment.parentFragment != null && navHostFragment.parentFragment !is NavHostFragment) {
        navHostFragment = navHostFragment.requireParentFragment()
    }
    return navHostFragment
}
