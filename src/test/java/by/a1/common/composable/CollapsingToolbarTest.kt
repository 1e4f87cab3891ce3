package by.a1.common.composable

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import by.a1.smartphone.ComposeTaps
import by.a1.smartphone.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CollapsingToolbarTest {
    /** The overlay, lifted onto the header's bottom edge, slides down as the list scrolls through the header. */
    @Test
    fun theOverlayFollowsTheScroll() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply { get().setTheme(R.style.AppTheme) }.setup().get()
        activity.setContent {
            CollapsingToolbar(
                toolbar = { Box(Modifier.fillMaxWidth().height(300.dp)) },
                overlay = { Box(Modifier.fillMaxWidth().height(40.dp).testTag("overlay")) },
                content = { Box(Modifier.fillMaxWidth().height(100.dp)) },
            )
        }
        // Robolectric draws no frame, and Compose places what changed only when its view draws
        val window = activity.window.decorView
        val frame = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        fun idle() = repeat(50) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            window.draw(Canvas(frame))
        }
        fun overlayBottom() = ComposeTaps.nodes(activity)
            .single { it.config.getOrNull(SemanticsProperties.TestTag) == "overlay" }.boundsInRoot.bottom
        idle()
        val before = overlayBottom()

        ComposeTaps.nodes(activity).first { SemanticsActions.ScrollBy in it.config }
            .config[SemanticsActions.ScrollBy].action!!.invoke(0f, 100f)
        idle()
        assertTrue("overlay at $before before the scroll, ${overlayBottom()} after", overlayBottom() > before)
    }
}
