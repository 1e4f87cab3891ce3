package by.a1.smartphone.screens.downloads.settings

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.features.downloads.preferences.DownloadQualityPreference
import by.a1.common.features.downloads.preferences.WiFiOnlyPreference
import by.a1.smartphone.ComposeTaps
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The download settings show the stored choices; the Wi-Fi switch and a quality picked in its sheet are kept. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone's screen: Robolectric's default one (470dp high) leaves the Wi-Fi row below the storages, out of the list's view
@Config(qualifiers = "w411dp-h891dp")
class DownloadSettingsFragmentTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun theWiFiSwitchAndAChosenQualityAreKept() {
        val activity = phone.startMainActivity().get()
        activity.router.mainNavController.navigate(R.id.destinationDownloadSettingsFragment)
        fun texts() = ComposeTaps.texts(activity)
        val wifiOnly = activity.getString(R.string.download_only_through_wifi)
        assertTrue(phone.idleDrawingUntil(activity) { texts().containsAll(listOf(wifiOnly, activity.getString(R.string.hd_quality))) })

        fun switch() = ComposeTaps.nodes(activity).single { SemanticsProperties.ToggleableState in it.config }
        assertEquals(ToggleableState.On, switch().config[SemanticsProperties.ToggleableState])
        switch().config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(phone.idleDrawingUntil(activity) { switch().config[SemanticsProperties.ToggleableState] == ToggleableState.Off })
        assertEquals(false, WiFiOnlyPreference.value)

        // the quality row opens the sheet of qualities; the one picked becomes the row's value
        val fullHd = activity.getString(R.string.full_hd_quality)
        ComposeTaps.tap(activity, activity.getString(R.string.video_quality))
        assertTrue(phone.idleDrawingUntil(activity) { fullHd in texts() })
        ComposeTaps.tap(activity, fullHd)
        assertEquals(DownloadQuality.FULL_HD, DownloadQualityPreference.value)
        // shown in the row, and still in the closed sheet
        assertTrue(phone.idleDrawingUntil(activity) { texts().count { it == fullHd } == 2 })
    }
}
