package by.a1.common.cleanarchitecture.domain.usecase.update

import by.a1.common.cleanarchitecture.domain.model.update.AppUpdateState
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * The config's newer minor version is offered until postponed; opening the store records the pending
 * install, which the next check after the upgrade reports as installed.
 */
@RunWith(RobolectricTestRunner::class)
class AppUpdateUseCaseTest {

    private fun runningVersion(name: String) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = name
    }

    @Test
    fun aNewerMinorVersionIsOfferedUntilPostponedAndItsInstallIsSeen() = runBlocking {
        val scope = KTP.openRootScope()
        assertTrue(scope.getInstance(ConfigUseCase::class.java).refreshAllConfigs())
        val updates = scope.getInstance(AppUpdateUseCase::class.java)

        // the config offers 1.0.0: missing parts count as zero
        runningVersion("1.0")
        assertEquals(AppUpdateState.Idle, updates.checkForUpdate())
        runningVersion("0.9.10")
        val offered = updates.checkForUpdate()
        assertEquals("1.0.0", (offered as AppUpdateState.MinorAvailable).updateInfo.version)

        assertEquals(AppUpdateState.Idle, updates.postponeUpdate())
        assertEquals(AppUpdateState.Idle, updates.checkForUpdate())

        updates.getUpdateState()
        // back from the store at once: the install still counts as in progress
        assertNull(updates.checkPendingInstall())
        runningVersion("1.0.0")
        assertTrue(updates.checkForUpdate() is AppUpdateState.InstallSuccess)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
