package by.a1.smartphone.screens.downloads.settings.viewmodel

import by.a1.common.awaitMain
import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.features.downloads.DownloadReminds
import by.a1.common.offline.StorageInfo
import by.a1.smartphone.screens.downloads.bindStorageService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** P-41: the download settings show the stored choices, and a chosen quality or Wi-Fi flag is kept. */
@RunWith(RobolectricTestRunner::class)
class DownloadSettingsViewModelTest {

    @Test
    fun aChosenQualityAndTheWiFiFlagAreKept() {
        bindStorageService()
        val viewModel = DownloadSettingsViewModel()
        awaitMain(30_000) { viewModel.lastState.value != null }
        val state = viewModel.lastState.value!!
        assertEquals(DownloadQuality.HD, state.quality)
        assertTrue(state.wifiOnly)

        val fullHd = viewModel.resolveBottomSheetItemData(DownloadQuality.FULL_HD, state.quality, StorageInfo.Type.INTERNAL, DownloadReminds.IN_3_DAYS)
        assertEquals(false, fullHd.isSelected)
        fullHd.onClick()
        viewModel.selectWiFiOnly(false)

        assertEquals(DownloadQuality.FULL_HD, viewModel.lastState.value!!.quality)
        assertEquals(false, viewModel.lastState.value!!.wifiOnly)
    }
}
