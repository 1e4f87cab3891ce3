package by.a1.uikit.theme

import android.app.Application
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShapesTest {

    /** Each theme slot's corner is a dp radius: at density 2 it is twice as many pixels, whatever the size. */
    @Test
    fun theSlotsRoundTheirCornersInDp() {
        mapOf(4f to shapes.extraSmall, 8f to shapes.small, 12f to shapes.medium, 16f to shapes.large, 24f to shapes.extraLarge)
            .forEach { (dp, shape) ->
                val outline = shape.createOutline(Size(200f, 100f), LayoutDirection.Ltr, Density(2f)) as Outline.Rounded
                assertEquals(dp * 2, outline.roundRect.topLeftCornerRadius.x, 0.01f)
            }
    }
}
