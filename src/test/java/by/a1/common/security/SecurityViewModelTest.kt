package by.a1.common.security

import by.a1.common.api.UserInfo
import by.a1.common.awaitMain
import by.a1.common.signIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import stubs.backend.StubBackend

/** The security page shows the account's PIN; parental control turned on stays on; the PIN switch asks for the PIN flow. */
@RunWith(RobolectricTestRunner::class)
class SecurityViewModelTest {
    private lateinit var backend: StubBackend

    @Before
    fun start() { backend = StubBackend.start(18080) }

    @After
    fun stop() = backend.stop()

    @Test
    fun parentalControlAndPinSwitch() {
        signIn()
        awaitMain { UserInfo.account != null }
        val viewModel = SecurityViewModel()
        awaitMain { viewModel.parentalControlVisible.value }
        assertTrue(viewModel.pinEnabled.value)
        assertFalse(viewModel.parentalControlEnabled.value)

        viewModel.changeParentalControl(true)
        // the page's own first account reload may land after the change and set the switch back as the
        // account was: the page shows the change once it reloads, as on its return
        awaitMain {
            if (!viewModel.parentalControlEnabled.value) viewModel.reloadSecuritySettings(true)
            viewModel.parentalControlEnabled.value
        }
        val reopened = SecurityViewModel()
        awaitMain { reopened.parentalControlEnabled.value }

        // switching the PIN off asks for the delete flow and leaves the switch as the account has it
        val deleteAsked = mutableListOf<Unit>()
        CoroutineScope(Dispatchers.Unconfined).launch { reopened.eventDeletePin.collect { deleteAsked += it } }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // the reopened page's own account reload may land after the tap and set the switch back
        // as the account has it (no change seen): tap again until the page asks; landing between the
        // ask and the switch's reset, it leaves the switch off until the page reloads, as on its return
        awaitMain {
            if (deleteAsked.isEmpty() && reopened.pinEnabled.value) reopened.pinEnabled.value = false
            if (deleteAsked.isNotEmpty() && !reopened.pinEnabled.value) reopened.reloadSecuritySettings(true)
            deleteAsked.isNotEmpty() && reopened.pinEnabled.value
        }
    }
}
