package by.a1.smartphone.features.chromecast

import by.a1.smartphone.features.mediaroute.StbSessionProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * As far as it runs without the Cast framework's device service: the options the manifest's
 * provider hands the framework open the expanded controls and add the set-top-box route.
 */
@RunWith(RobolectricTestRunner::class)
class CastOptionsProviderTest {

    @Test
    fun theOptionsOpenTheExpandedControlsAndAddTheSetTopBoxRoute() {
        val app = RuntimeEnvironment.getApplication()
        val provider = CastOptionsProvider()

        val options = provider.getCastOptions(app)
        assertEquals(ExpandedControlsActivity::class.java.name, options.castMediaOptions!!.expandedControllerActivityClassName)

        assertEquals(listOf(StbSessionProvider::class.java), provider.getAdditionalSessionProviders(app).map { it.javaClass })
    }
}
