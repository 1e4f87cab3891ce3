package by.a1.common.cleanarchitecture.data.mapper.configs.generic

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** The remote generic config is mapped as served: the server's own address in its links, day counts sent as text read as numbers, its DRM list. */
@RunWith(RobolectricTestRunner::class)
class GenericConfigMapperTest {

    @Test
    fun theServedGenericConfigIsMapped() = runBlocking {
        val configs = KTP.openRootScope().getInstance(ConfigUseCase::class.java)
        assertTrue(configs.refreshAllConfigs())
        val generic = configs.genericConfig
        assertEquals(backend!!.baseUrl() + "pages/site", generic.mainSiteUrl)
        assertEquals(1, generic.epgPageDaysForward)
        assertEquals(listOf("widevine", "spbtvcas"), generic.allowedDrms)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
