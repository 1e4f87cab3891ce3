package by.a1.androidTv.newscreens.settings.feedback.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.newscreens.settings.feedback.data.SettingsFeedbackItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The support page shows two contacts with their icons and text, then the QR code that opens the feedback form. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class SettingsPageFeedbackViewModelTest {

    @Test
    fun twoContactsThenTheQrCode() {
        val app = RuntimeEnvironment.getApplication()
        val items = SettingsPageFeedbackViewModel().createItems()
        assertEquals(
            listOf(SettingsFeedbackItemType.TEXT_WITH_ICON, SettingsFeedbackItemType.TEXT_WITH_ICON, SettingsFeedbackItemType.IMG),
            items.map { it.type },
        )
        assertEquals(listOf(true, true, false), items.map { it.text != null })
        items.forEach { assertNotNull(it.header, app.getDrawable(it.img)) }
    }
}
