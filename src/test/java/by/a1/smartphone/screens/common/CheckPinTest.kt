package by.a1.smartphone.screens.common

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import by.a1.common.signIn
import by.a1.common.users.security.PinManager
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import by.a1.smartphone.screens.fragment.PinFragment
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.personal.account.AccountFragment
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A restricted action asks for the PIN first; back gives it up, a wrong PIN is refused, the right one lets it run. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CheckPinTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    private fun MainActivity.screen(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    private fun until(done: () -> Boolean) = assertTrue(phone.idleUntil(Duration.ofSeconds(60), done))

    @Test
    fun restrictedActionRunsOnlyAfterTheRightPin() {
        signIn()
        val activity = phone.startMainActivity().get()
        activity.router.mainNavController.navigate(R.id.actionAccount)
        until { activity.screen() is AccountFragment }
        val account = activity.screen() as AccountFragment
        var backs = 0
        var passed = 0
        var againAfterPin = false
        lateinit var restricted: () -> Unit
        restricted = {
            account.runWithPinCheck(PinManager.PinCheckReason.PersonalDataEdit, onBack = { backs++ }) {
                passed++
                // the PIN was verified a moment ago (the verification lasts half a second of wall time, so the
                // second action runs as soon as the first has, not after the test's next idle step): no second ask
                if (againAfterPin) { againAfterPin = false; restricted() }
            }
        }

        restricted()
        until { activity.screen() is PinFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        until { backs == 1 && activity.screen() === account }
        assertEquals(0, passed)

        restricted()
        until { activity.screen() is PinFragment }
        // the PIN pad's keys fill the PIN view, which submits a full PIN
        val pinScreen = activity.screen() as PinFragment
        pinScreen.binding.pinView.digitsString = "9999"
        until { pinScreen.data.pinError.value != null && pinScreen.data.pin.value.isEmpty() }
        againAfterPin = true
        pinScreen.binding.pinView.digitsString = "1234"
        until { passed == 2 && activity.screen() === account }
    }
}
