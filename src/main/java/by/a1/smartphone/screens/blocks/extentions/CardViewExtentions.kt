/*
 * Extensions that bind a card's progress bar and content tag label. showProgressOrHide chooses by
 * the Progress subtype: a static value is drawn once, a dynamic interval is handed to the timeline
 * updater, and no progress stops any running updates. bindContentTag fills the label and gives it
 * a rounded, tinted background, or hides it when there is no tag.
 */
package by.a1.smartphone.screens.blocks.extentions

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import by.a1.common.content.Progress
import by.a1.smartphone.R
import by.a1.smartphone.util.view.startUpdateTimeLine
import by.a1.smartphone.util.view.stopUpdateTimeLine
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.talnemex.kotlin.extensions.view.setVisible

fun LinearProgressIndicator.showProgressOrHide(progress: Progress?) {
    // INVISIBLE rather than gone keeps the bar's space, so a card's layout does not shift between
    // items with and without progress.
    visibility = progress?.let { View.VISIBLE } ?: View.INVISIBLE
    when (progress) {
        is Progress.Static -> {
            // progressPercent is scaled by max, so it is a fraction of the bar's range. With max
            // 100 and 0.42 this sets 42; toInt truncates, so 0.429 still gives 42.
            this.progress = (max * progress.progressPercent).toInt()
            // Stopping is needed because a recycled view may still be running updates for an
            // earlier Dynamic item, which would overwrite the fixed value.
            stopUpdateTimeLine()
            return
        }

        is Progress.Dynamic -> {
            // The bar's value is not set here; the timeline updater fills it in from the interval
            // bounds.
            startUpdateTimeLine(progress.interval.start, progress.interval.end)
        }

        else -> stopUpdateTimeLine()
    }
}

fun TextView.bindContentTag(tag: String?) {
    tag?.let {
        text = it
        // The shape comes from a style resource; the tint below supplies the colour.
        background = MaterialShapeDrawable(
            ShapeAppearanceModel.builder(
                context,
                R.style.ShapeAppearance_TalneMex_SmallComponent,
                0
            ).build()
        )
        backgroundTintList =
            ContextCompat.getColorStateList(context, R.color.content_tag_background)
    }
    setVisible(tag != null)
}
