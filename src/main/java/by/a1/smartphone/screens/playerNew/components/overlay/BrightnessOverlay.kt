/*
 * Shows a brightness level and a percentage label inside Compose. The layout is inflated once.
 * Each update scales the brightness fraction by the bar's max, draws it as secondary progress with
 * primary progress at zero, and then moves the label.
 */
package by.a1.smartphone.screens.playerNew.components.overlay

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import by.a1.smartphone.R

@Composable
fun BrightnessOverlay(
    brightness: Float,
    modifier: Modifier = Modifier,
) {
    AndroidView(
        modifier = modifier,
        factory = { context ->
            LayoutInflater.from(context)
                .inflate(R.layout.player_brightness_layout, null)
                .apply {
                    // Inflating with a null parent leaves the view without layout params, so they
                    // are set here: wrap width, full parent height.
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                }
        },
        update = { v ->
            val progressBar = v.findViewById<ProgressBar>(R.id.brightnessProgress)
            val percentText = v.findViewById<TextView>(R.id.brightnessPercent)
            val percent = (brightness * progressBar.max).toInt()

            progressBar.secondaryProgress = percent
            progressBar.progress = 0
            percentText.text = v.context.getString(R.string.percent, percent)
            // Moves the label to follow the current level once the bar is measured
            v.post {
                // The offset is measured from the bar's middle. With max 100, height 200 px and
                // level 75, -(200 * (75 - 50) / 100) = -50, so the label moves up 50 px. At level
                // 50 it stays in place.
                percentText.translationY = -(
                        progressBar.height.toFloat() *
                                (progressBar.secondaryProgress - progressBar.max / 2) /
                                progressBar.max
                        )
            }
        },
    )
}
