package by.a1.smartphone.screens.auth.loginconfirm

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import by.a1.smartphone.screens.auth.signin.SignInFragmentDirections
import by.a1.smartphone.screens.auth.signup.SignUpFragment
import by.a1.smartphone.screens.main.MainActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import com.google.android.gms.auth.api.phone.SmsRetriever
import toothpick.ktp.KTP

/** After sign-up, the code that the SMS Retriever reads confirms the account, signs it in and leaves the auth flow. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginConfirmFragmentTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    private fun MainActivity.screen(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    private fun until(done: () -> Boolean) = assertTrue(phone.idleUntil(Duration.ofSeconds(60), done))

    @Test
    fun smsRetrieverCodeConfirmsTheNewAccount() {
        val activity = phone.startMainActivity().get()
        val nav = activity.router.mainNavController
        nav.navigate(R.id.actionSignIn)
        until { nav.currentDestination?.id == R.id.signInFragment }
        nav.navigate(SignInFragmentDirections.actionSignInToSignUp(null))
        until { activity.screen() is SignUpFragment }

        val login = "375297654321"
        with((activity.screen() as SignUpFragment).data) {
            loginState.value = login
            until { availabilityState.value != null }
            passwordState.value = "newpass1"
            // what accepting the EULA does
            assertTrue(trySignUpByPassword())
        }
        until { activity.screen() is LoginConfirmFragment }

        // Play services sends the SMS it read; the receiver takes broadcasts only from a holder of its send permission
        shadowOf(activity.application).grantPermissions(SmsRetriever.SEND_PERMISSION)
        activity.sendBroadcast(
            Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", 0)
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "Your code: ${phone.backend.smsCode(login)}")
        )
        until { KTP.isScopeOpen("USER_SESSION_SCOPE") && nav.currentDestination?.parent?.id != R.id.navigation_auth }
    }
}
