/*
 * Shows a volume level and a percentage label inside Compose, with a second pass for levels above
 * the bar's max. Each update turns the volume fraction into a percent of max, splits it between
 * secondary and primary progress, and positions the label after layout.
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
fun VolumeOverlay(
    volume: Float,
    modifier: Modifier = Modifier,
) {
    AndroidView(
        modifier = modifier,
        factory = { context ->
            LayoutInflater.from(context)
                .inflate(R.layout.player_volume_layout, null)
                .apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                }
        },
        update = { v ->
            val progressBar = v.findViewById<ProgressBar>(R.id.volumeProgress)
            val percentText = v.findViewById<TextView>(R.id.volumePercent)
            val percent = (volume * progressBar.max).toInt()

            // Above the bar's max (up to 200), the overflow is drawn as primary progress over a full secondary bar
            if (percent > progressBar.max && percent <= 200) {
                progressBar.secondaryProgress = progressBar.max
                // With max 100 and volume 1.5, percent is 150, so progress is (149 % 100) + 1 =
                // 50. At 200 the -1/+1 gives 100 rather than 0, so a full overflow bar shows.
                progressBar.progress = (percent - 1) % progressBar.max + 1
            } else {
                // Levels up to max, and any above 200, are drawn here as plain secondary progress.
                progressBar.secondaryProgress = percent
                progressBar.progress = 0
            }
            percentText.text = v.context.getString(R.string.percent, percent)
            // Moves the label to follow the current level once the bar is measured
            v.post {
                // The label follows the overflow bar when progress is nonzero and the base level
                // otherwise.
                percentText.translationY = -(
                        progressBar.height.toFloat() *
                                ((if (progressBar.progress == 0) progressBar.secondaryProgress
                                else progressBar.progress) -
                                        progressBar.max / 2) /
                                progressBar.max
                        )
            }
        },
    )
}
