package by.a1.common.widgets.autosizetext

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AutoSizeTextTest {

    /**
     * Text too tall for its box shrinks; with autoLineHeight its lines shrink in proportion, without it the given
     * (here unset) line height stays.
     */
    @Test
    fun theLineHeightFollowsTheFontOnlyWithAutoLineHeight() {
        var auto: TextLayoutResult? = null
        var fixed: TextLayoutResult? = null
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            Column {
                AutoSizeText("Auto", Modifier.size(300.dp, 12.dp), minFontSize = 4.sp, fontSize = 16.sp,
                    lineHeight = 24.sp, autoLineHeight = true, onTextLayout = { auto = it })
                AutoSizeText("Fixed", Modifier.size(300.dp, 10.dp), minFontSize = 4.sp, fontSize = 16.sp,
                    onTextLayout = { fixed = it })
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val autoStyle = auto!!.layoutInput.style
        assertTrue(autoStyle.fontSize.value < 16f)
        assertEquals(1.5f, autoStyle.lineHeight.value / autoStyle.fontSize.value, 0.01f)
        val fixedStyle = fixed!!.layoutInput.style
        assertTrue(fixedStyle.fontSize.value < 16f)
        assertTrue("${fixedStyle.lineHeight}", fixedStyle.lineHeight.isUnspecified)
    }
}
