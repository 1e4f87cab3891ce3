/*
 * Gates actions behind a PIN and offers to create one when the account has none. runWithPinCheck
 * asks PinManager whether the reason needs a check: if not, onSuccess runs at once; if so, it
 * opens the PIN screen in validate mode and waits for the answer. The create-warning functions
 * show a prompt only when the account's PIN is disabled, then open the PIN screen in create mode.
 * Answers come back as a fragment result under "KEY_PIN_RESULT" on the ancestor chosen by
 * getParentForResultListener. They are matched against the resultCode string passed in
 * PinFragmentArgs.
 */
package by.a1.smartphone.screens.common

import android.content.Context
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController

import by.a1.common.api.UserInfo
import by.a1.common.security.pin.PinTarget
import by.a1.common.users.security.PinManager
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ActivityDelegate
import by.a1.smartphone.screens.fragment.PinFragmentArgs
import by.a1.smartphone.screens.personal.account.profiles.CreatePinCodeDialog
import by.a1.smartphone.util.dialogs.runWithWarningIfNeed

import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

fun Fragment.runWithPinCheck(
    reason: PinManager.PinCheckReason,
    onBack: (() -> Unit)? = null,
    onSuccess: () -> Unit,
) {
    val pinManager: PinManager = KTP.openRootScope().getInstance()

    if (pinManager.isPinCheckRequired(reason)) {
        val resultFragment = getParentForResultListener()

        ActivityDelegate.getMainActivity(this)?.mainViewModel?.disableBottomNav()

        // Without a profile and an account, no screen opens and neither callback runs.
        if (UserInfo.profile == null || UserInfo.account == null) return

        // Registered before navigating so the PIN screen's result has a receiver; a new
        // registration under this key replaces any earlier one on the same fragment.
        resultFragment.setFragmentResultListener("KEY_PIN_RESULT") { _, bundle ->
            when (bundle.getString("KEY_PIN_RESULT_CODE")) {
                "VALID_PIN" -> {
                    onSuccess()
                }

                else -> {
                    // Any code other than "VALID_PIN", including a missing one, counts as going
                    // back.
                    onBack?.invoke()
                }
            }
            // Cleared after one result, so a later PIN result under the same key cannot run these
            // callbacks again.
            resultFragment.clearFragmentResultListener("KEY_PIN_RESULT")
        }

        findNavController().navigate(
            R.id.destinationPin,
            PinFragmentArgs(
                target = PinTarget.TARGET_VALIDATE,
                resultCode = "VALID_PIN",
                reason.getAskPinFragmentTitle(context)
            ).toBundle()
        )
    } else {
        onSuccess()
    }
}

fun Fragment.runWithPinCreateWarning(
    reason: PinManager.PinCheckReason,
    block: () -> Unit = {},
) {
    // Only an explicit false shows the prompt; a null account runs block directly.
    if (UserInfo.account?.pinEnabled == false) {
        if (CreatePinCodeDialog.showQuestion) {
            // Accepting opens PIN creation, and declining runs block straight away.
            CreatePinCodeDialog(
                { pinCode(reason, block) }, { block() }
            ).show(childFragmentManager)
        } else {
            block()
        }
    } else {
        block()
    }
}

/**
 * Unlike runWithPinCheck, block runs only when creation succeeds; any other result just clears the
 * listener and runs nothing.
 */
private fun Fragment.pinCode(reason: PinManager.PinCheckReason, block: () -> Unit = {}) {
    val resultFragment = getParentForResultListener()

    if (UserInfo.profile == null || UserInfo.account == null) return

    resultFragment.setFragmentResultListener("KEY_PIN_RESULT") { _, bundle ->
        if (bundle.getString("KEY_PIN_RESULT_CODE") == "ON_RIGHT_ANSWER_CREATE_PIN") {
            block()
        }
        resultFragment.clearFragmentResultListener("KEY_PIN_RESULT")
    }

    findNavController().navigate(
        R.id.destinationPin,
        PinFragmentArgs(
            target = PinTarget.TARGET_CREATE,
            resultCode = "ON_RIGHT_ANSWER_CREATE_PIN",
            reason.getAskPinFragmentTitle(context)
        ).toBundle()
    )
}

/**
 * Функция-расширение, которая предлагает создать PIN-код через [composeView], если у аккаунта PIN-код отключен.
 *
 * @param composeView View, в котором показывается предложение создать PIN-код.
 * @param reason Причина, для которой запрашивается PIN-код.
 * @param block Блок кода, который выполняется при отказе или после создания PIN-кода.
 */
internal fun Fragment.runWithPinCreateWarningWithComposeView(
    composeView: ComposeView,
    reason: PinManager.PinCheckReason,
    block: () -> Unit = {},
) {
    // A null account is treated like an enabled PIN and runs block.
    when (UserInfo.account?.pinEnabled) {
        false -> {
            val title = R.string.create_pin_code
            val message = R.string.set_pin_suggestion_message
            // Rejecting runs block now, while accepting runs it only after a PIN is created.
            composeView.runWithWarningIfNeed(
                title = title,
                body = message,
                positive = R.string.create,
                negative = R.string.not_now,
                dontShowAgainTag = "PIN_CODE_CREATE",
                resources = resources,
                rejectBlock = { block() },
                okBlock = { pinCode(reason, block) }
            )
        }

        true, null -> block()
    }
}

/**
 * Climbs to the highest ancestor whose parent is not a NavHostFragment. For NavHost > A > B > C
 * called on C, the first step moves to B, then the loop moves to A, whose parent is the NavHost,
 * so A is returned. If this fragment's parent is already the NavHost, this fragment is returned,
 * and a fragment with no parent returns itself.
 */
internal fun Fragment.getParentForResultListener(): Fragment {
    var parent: Fragment = this
    if (parentFragment !is NavHostFragment) {
        parent = parent.parentFragment ?: parent
    }
    while (parent.parentFragment != null && parent.parentFragment !is NavHostFragment) {
        parent = parent.requireParentFragment()
    }
    return parent
}

/**
 * The PIN screen's title: what the PIN is asked for. Null without a context, which leaves the
 * screen's own title.
 */
private fun PinManager.PinCheckReason.getAskPinFragmentTitle(context: Context?): String? = context?.getString(
    when (this) {
        // Every reason maps to a title; reasons that share a kind of action share one string.
        PinManager.PinCheckReason.Purchase -> R.string.ask_pin_purchase
        PinManager.PinCheckReason.AdultContent,
        PinManager.PinCheckReason.AgeRestrictionForKid -> R.string.ask_pin_content
        is PinManager.PinCheckReason.EditProfile,
        PinManager.PinCheckReason.CreateProfile,
        PinManager.PinCheckReason.DeleteProfile,
        is PinManager.PinCheckReason.ChangeProfile -> R.string.ask_pin_profile
        PinManager.PinCheckReason.RemoveDevice -> R.string.ask_pin_remove_device
        PinManager.PinCheckReason.PersonalDataEdit -> R.string.ask_pin_personal_data
        PinManager.PinCheckReason.Unsubscribe -> R.string.ask_pin_unsubscribe
        PinManager.PinCheckReason.DirectLogout -> R.string.ask_pin_logout
    }
)
