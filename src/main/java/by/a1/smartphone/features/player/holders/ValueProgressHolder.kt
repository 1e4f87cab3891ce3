/*
 * Shows a fractional value on a progress bar and a percent label that follows the bar's fill
 * level, hiding the whole container when the value is null. Values above 100% wrap onto the
 * primary bar over a full secondary bar.
 */
package by.a1.smartphone.features.player.holders

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import by.a1.smartphone.R
import by.a1.smartphone.features.player.state.ControlsUiModeState

class ValueProgressHolder(
    private val container: View,
    private val progress: ProgressBar,
    private val percent: TextView,
    private val getValue: ControlsUiModeState.() -> Float?,
) {
    fun update(state: ControlsUiModeState) {
        val value = getValue(state)
        if (value != null) {
            // With max 100 and value 1.5, p is 150; 0.4 gives 40.
            val p = (value * progress.max).toInt()
            // Only values from just above max up to MAX_VALUE wrap: 150 becomes secondary 100,
            // primary 50. For 40 the else branch sets secondary 40 and primary 0.
            if (p in (progress.max + 1)..MAX_VALUE) {
                setProgress(progress.max, (p - 1) % progress.max + 1, p)
            } else {
                setProgress(p, 0, p)
            }
        }
        container.visibility = if (value == null) View.GONE else View.VISIBLE
    }

    private fun setProgress(secondary: Int, primary: Int, total: Int) {
        progress.secondaryProgress = secondary
        progress.progress = primary
        // Places the label by whichever bar is currently showing the fill.
        val realP = if (primary != 0) primary else secondary
        percent.text = progress.resources.getString(R.string.percent).format(total)
        percent.translationY = getPercentTranslationY(realP)
    }

    /**
     * Offset is zero at half of max and half the bar height upward at max; with max 100 and p 75
     * it is a quarter of the height upward.
     */
    private fun getPercentTranslationY(p: Int) = -progress.height.toFloat() * (p - progress.max / 2) / progress.max

    companion object {
        private const val MAX_VALUE = 200
    }
}
