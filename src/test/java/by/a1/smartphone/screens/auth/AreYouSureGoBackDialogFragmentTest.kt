package by.a1.smartphone.screens.auth

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.viewmodels.base.AuthCredentials
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmFragment
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmTarget
import by.a1.smartphone.screens.auth.signin.SignInFragment
import by.a1.smartphone.screens.auth.signin.SignInFragmentDirections
import by.a1.smartphone.screens.main.MainActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem

/** Leaving the SMS-code step of the sign-up asks first; cancel stays, OK goes back to the sign-in form. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AreYouSureGoBackDialogFragmentTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    private fun MainActivity.screen(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    private fun askToLeave(confirm: LoginConfirmFragment, button: Int) {
        // the toolbar's up arrow
        confirm.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        check(phone.idleUntil(Duration.ofSeconds(60)) { confirm.childFragmentManager.findFragmentByTag(AreYouSureGoBackDialogFragment.TAG_ARE_YOU_SURE) != null })
        val dialog = confirm.childFragmentManager.findFragmentByTag(AreYouSureGoBackDialogFragment.TAG_ARE_YOU_SURE) as AreYouSureGoBackDialogFragment
        (dialog.dialog as AlertDialog).getButton(button).performClick()
        phone.idleUntil(Duration.ofSeconds(1)) { false }
    }

    @Test
    fun leavingTheCodeStepAsksFirst() {
        val activity = phone.startMainActivity().get()
        val nav = activity.router.mainNavController
        nav.navigate(R.id.actionSignIn)
        assertTrue(phone.idleUntil(Duration.ofSeconds(60)) { activity.screen() is SignInFragment })

        val login = "375297654321"
        val credentials = AuthCredentials(login, login, "newpass1", UserAvailabilityItem(true, login, UserAvailabilityItem.Type.MSISDN))
        nav.navigate(SignInFragmentDirections.actionSignInToLoginConfirm(LoginConfirmTarget.TARGET_SIGN_UP, credentials))
        assertTrue(phone.idleUntil(Duration.ofSeconds(60)) { activity.screen() is LoginConfirmFragment })
        val confirm = activity.screen() as LoginConfirmFragment

        askToLeave(confirm, DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.screen() === confirm)

        askToLeave(confirm, DialogInterface.BUTTON_POSITIVE)
        assertTrue(phone.idleUntil(Duration.ofSeconds(60)) { activity.screen() is SignInFragment })
    }
}
