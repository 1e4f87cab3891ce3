package by.a1.androidTv.newscreens.settings.documents.viewmodel

import by.a1.androidTv.AndroidTvApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The documents page lists its five legal documents in order, each with a QR code that shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class SettingsDocumentsViewModelTest {

    @Test
    fun fiveDocumentsEachWithItsQrCode() {
        val app = RuntimeEnvironment.getApplication()
        val items = SettingsDocumentsViewModel().createItems()
        assertEquals(listOf(1, 2, 3, 4, 5), items.map { it.id })
        assertEquals(5, items.map { it.img }.distinct().size)
        items.forEach { assertNotNull(it.text, app.getDrawable(it.img)) }
    }
}
