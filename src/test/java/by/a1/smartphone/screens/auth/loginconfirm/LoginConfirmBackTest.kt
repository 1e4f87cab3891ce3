package by.a1.smartphone.screens.auth.loginconfirm

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.viewmodels.base.AuthCredentials
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import by.a1.smartphone.screens.auth.AreYouSureGoBackDialogFragment
import by.a1.smartphone.screens.auth.signin.SignInFragment
import by.a1.smartphone.screens.auth.signin.SignInFragmentDirections
import by.a1.smartphone.screens.main.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The system back on the SMS-code step asks first, as the toolbar's up arrow does. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginConfirmBackTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    private fun MainActivity.screen(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    @Test
    fun systemBackOnTheCodeStepAsksFirst() {
        val activity = phone.startMainActivity().get()
        val nav = activity.router.mainNavController
        nav.navigate(R.id.actionSignIn)
        assertTrue(phone.idleUntil { activity.screen() is SignInFragment })
        val login = "375297654321"
        val credentials = AuthCredentials(login, login, "newpass1", UserAvailabilityItem(true, login, UserAvailabilityItem.Type.MSISDN))
        nav.navigate(SignInFragmentDirections.actionSignInToLoginConfirm(LoginConfirmTarget.TARGET_SIGN_UP, credentials))
        assertTrue(phone.idleUntil { activity.screen() is LoginConfirmFragment })
        val confirm = activity.screen() as LoginConfirmFragment

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(phone.idleUntil { confirm.childFragmentManager.findFragmentByTag(AreYouSureGoBackDialogFragment.TAG_ARE_YOU_SURE) != null })
        assertTrue(activity.screen() === confirm)
    }
}
