package by.a1.androidTv.newscreens.base

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import by.a1.androidTv.TvTestRunner
import by.a1.androidTv.newscreens.helper.LocalLowRamDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.math.roundToInt

/** A loading placeholder takes the width and the height that its caller gives. */
@RunWith(TvTestRunner::class)
class ShimmerBoxTest {

    @Test
    fun theBoxIsAsWideAndAsHighAsGiven() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // as on a low-RAM device, with no endless shimmer to keep the looper busy
        activity.setContent {
            CompositionLocalProvider(LocalLowRamDevice provides true) {
                ShimmerBox(Modifier.testTag("shimmer"), width = 40.dp, height = 12.dp)
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val density = activity.resources.displayMetrics.density
        val box = roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
            .single { it.config.getOrNull(SemanticsProperties.TestTag) == "shimmer" }
        assertEquals((40 * density).roundToInt(), box.size.width)
        assertEquals((12 * density).roundToInt(), box.size.height)
    }

    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }
}
