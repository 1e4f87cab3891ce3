package by.a1.common.security.pin

import by.a1.common.awaitMain
import by.a1.common.signIn
import by.a1.common.users.UserRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** The account's PIN is changed, deleted and created again step by step. */
@RunWith(RobolectricTestRunner::class)
class PinViewModelTest {
    private lateinit var backend: StubBackend
    private val scope get() = KTP.openRootScope()

    @Before
    fun start() { backend = StubBackend.start(18080) }

    @After
    fun stop() = backend.stop()

    private fun pinFlow(target: PinTarget) = PinViewModel(target, "VALID_PIN", null, scope.openSubScope(PinViewModel::class.java))

    /** Enters each PIN in turn, as the PIN pad does; true when the flow completed. */
    private fun PinViewModel.enter(vararg pins: String): Boolean {
        val completed = mutableListOf<Unit>()
        CoroutineScope(Dispatchers.Unconfined).launch { eventCompleted.collect { completed += it } }
        for (p in pins) {
            val before = step.value
            pin.value = p
            assertTrue(trySubmitPin())
            awaitMain { !loading.value && (step.value != before || completed.isNotEmpty() || pinError.value != null) }
            assertEquals(null, pinError.value)
        }
        return completed.isNotEmpty()
    }

    private fun pinEnabled() = runBlocking { scope.getInstance(UserRepository::class.java).currentAccount().pinEnabled }

    @Test
    fun changeDeleteAndCreatePin() {
        signIn()
        assertTrue(pinEnabled())
        assertTrue(pinFlow(PinTarget.TARGET_UPDATE).enter("1234", "5678", "5678"))
        assertTrue(pinFlow(PinTarget.TARGET_DELETE).enter("5678"))
        assertFalse(pinEnabled())
        assertTrue(pinFlow(PinTarget.TARGET_CREATE).enter("1111", "1111"))
        assertTrue(pinEnabled())
    }

    @Test
    fun shortPinOrWrongRepeatIsRefused() {
        signIn()
        val update = pinFlow(PinTarget.TARGET_UPDATE)
        update.pin.value = "12"
        assertFalse(update.trySubmitPin())
        assertFalse(update.enter("1234"))
        update.pin.value = "5678"
        assertTrue(update.trySubmitPin())
        update.pin.value = "8765"
        assertFalse(update.trySubmitPin())
        assertNotNull(update.pinError.value)
        assertEquals(PinViewModel.Step.REPEAT_PIN_TO_UPDATE, update.step.value)
        assertTrue(update.previousStepOrBack())
        assertEquals(PinViewModel.Step.ENTER_PIN_TO_UPDATE, update.step.value)
    }
}
