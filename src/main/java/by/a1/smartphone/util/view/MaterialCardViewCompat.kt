/*
 * Re-reads cardBackgroundColor from the layout attributes after MaterialCardView has set itself
 * up, and applies it as a ColorStateList looked up through ContextCompat by its resource id. Any
 * failure is logged, and the view keeps the background it already has.
 */
package by.a1.smartphone.util.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.talnemex.utils.Log
import com.google.android.material.R

class MaterialCardViewCompat : MaterialCardView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = R.attr.materialCardViewStyle) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardView, defStyleAttr, R.style.Widget_MaterialComponents_CardView)
        try {
            // peekValue returns null when the attribute is unset, which leaves the default colour
            // in place.
            val cardBackgroundColorIndex = typedArray.peekValue(R.styleable.CardView_cardBackgroundColor)
            if (cardBackgroundColorIndex != null) {
                setCardBackgroundColor(ContextCompat.getColorStateList(context,
                        cardBackgroundColorIndex.resourceId))
            }
        } catch (e: Throwable) {
            Log.error(this, e)
        } finally {
            typedArray.recycle()
        }
    }
}
