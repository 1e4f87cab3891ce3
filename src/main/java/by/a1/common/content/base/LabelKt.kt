/*
 * Binds a possibly null Label to a TextView. A null label hides the view. Otherwise the view gets
 * a new small-component shape filled with the background colour, plus the label text and text
 * colour, and is then shown.
 */
@file:JvmName("LabelKt")

package by.a1.common.content.base

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.core.view.isVisible
import by.a1.common.R
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

fun Label?.bind(view: TextView) {
    if (this == null) {
        view.isVisible = false
    } else {
        view.background = MaterialShapeDrawable(
            ShapeAppearanceModel.builder(
                view.context,
                com.google.android.material.R.style.ShapeAppearance_MaterialComponents_SmallComponent,
                0
            ).build()
        ).apply {
            fillColor = ColorStateList.valueOf(backgroundColor)
        }
        view.text = name
        view.setTextColor(textColor)
        view.isVisible = true
    }
}
