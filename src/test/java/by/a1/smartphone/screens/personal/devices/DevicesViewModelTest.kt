package by.a1.smartphone.screens.personal.devices

import by.a1.common.awaitMain
import by.a1.common.signIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** The account's linked devices are listed, the current one is renamed and then unlinked. */
@RunWith(RobolectricTestRunner::class)
class DevicesViewModelTest {
    private lateinit var backend: StubBackend

    @Before
    fun start() { backend = StubBackend.start(18080) }

    @After
    fun stop() = backend.stop()

    @Test
    fun renameAndUnlinkTheDevice() {
        signIn()
        val viewModel = DevicesViewModel(KTP.openRootScope().openSubScope(DevicesViewModel::class.java))
        awaitMain { !viewModel.isLoading.value }
        val device = viewModel.devicesList.value.single()
        assertTrue(device.device.isCurrentDevice)

        viewModel.editDeviceName(device, "Kitchen phone")
        awaitMain { viewModel.devicesList.value.singleOrNull()?.nameOrModel == "Kitchen phone" }

        val unlinked = mutableListOf<Any>()
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.unlinkDeviceSuccess.collect { unlinked += it } }
        viewModel.unlinkDevice(viewModel.devicesList.value.single())
        awaitMain { unlinked.isNotEmpty() }
        assertEquals(emptyList<Any>(), viewModel.devicesList.value)
        viewModel.update()
        awaitMain { viewModel.devicesList.value.isEmpty() }
    }
}
