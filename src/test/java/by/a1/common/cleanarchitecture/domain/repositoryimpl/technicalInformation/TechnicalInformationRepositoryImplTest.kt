package by.a1.common.cleanarchitecture.domain.repositoryimpl.technicalInformation

import by.a1.common.cleanarchitecture.data.repository.technicalinformation.TechnicalInformationRepository
import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformation
import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformationSpeedtestLinkData
import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformationStatus
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.signIn
import kotlinx.coroutines.flow.first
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

/**
 * A device's technical report goes to the telemetry entries and gets a number, which the account's
 * speed-test link then names, with the time left before the next report.
 */
@RunWith(RobolectricTestRunner::class)
class TechnicalInformationRepositoryImplTest {

    @Test
    fun aTelemetryEntryIsNumberedAndNamedByTheSpeedTestLink() = runBlocking {
        val scope = KTP.openRootScope()
        signIn(scope)
        val repository = scope.getInstance(TechnicalInformationRepository::class.java)

        val report = TechnicalInformation.empty().copy(login = "viewer@example.org", deviceId = "device-1", netPing = 12)
        val sent = repository.sendInformation(report).first() as Result.Success<TechnicalInformationStatus>
        assertEquals("1", sent.data.idNum)

        val link = (repository.getSpeedTestLink().first() as Result.Success<TechnicalInformationSpeedtestLinkData>).data
        assertEquals("1", link.idNum)
        assertTrue(link.timeLeft!! > 0)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
