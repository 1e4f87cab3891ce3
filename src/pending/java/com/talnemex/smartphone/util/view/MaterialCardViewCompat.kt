package com.talnemex.smartphone.util.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.talnemex.utils.Log
import yf.Attrs
import yf.Styleables
import yf.Styles

class MaterialCardViewCompat : MaterialCardView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = Attrs.cardViewStyle) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, Styleables.cardViewAttrs, defStyleAttr, Styles.cardViewDefault)
        try {
            // peekValue is null when the attribute is absent, which keeps the card's default
            // background.
            val cardBackgroundColorIndex = typedArray.peekValue(Styleables.cardBackgroundColorIndex)
            if (cardBackgroundColorIndex != null) {
                setCardBackgroundColor(ContextCompat.d(context,
                        cardBackgroundColorIndex.resourceId))
            }
        } catch (e: Throwable) {
            // Failures are only logged, so a bad color never aborts construction.
            Log.error(e)
        } finally {
            // Recycled on every path.
            typedArray.recycle()
        }
    }
}
