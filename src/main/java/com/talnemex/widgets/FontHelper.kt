/*
 * Finds the typeface for text views, either from an asset path or from a font resource named in
 * XML attributes. Typefaces loaded from assets are cached by path in one map shared by all
 * callers. calculateTypeface reads the text_font_asset attribute and loads it through getTypeface.
 * calculateFontsXMLTypeface looks for fontFamily in the text appearance or the view attributes. A
 * missing or broken font gives null rather than an exception.
 */
package com.talnemex.widgets

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import by.a1.libCommonWidgets.R
import com.talnemex.utils.LogTv
import kotlin.jvm.JvmStatic

object FontHelper {
    /**
     * Keyed by asset path. Only typefaces that were created are stored, so a path that fails is
     * tried again on every call.
     */
    private val TYPEFACES: MutableMap<String?, Typeface?> = HashMap()

    @JvmStatic
    private fun getTypefaceFromStyles(context: Context, styledAttributes: TypedArray): Typeface? {
        try {
            // When both attributes are present, the app fontFamily wins over android:fontFamily. A
            // font resource that cannot be found leads to null.
            if (styledAttributes.hasValue(R.styleable.TextAppearance_android_fontFamily) ||
                styledAttributes.hasValue(R.styleable.TextAppearance_fontFamily)
            ) {
                val fontResId = styledAttributes.getResourceId(
                    if (styledAttributes.hasValue(R.styleable.TextAppearance_fontFamily)) {
                        R.styleable.TextAppearance_fontFamily
                    } else {
                        R.styleable.TextAppearance_android_fontFamily
                    },
                    0
                )
                if (fontResId != 0) {
                    return ResourcesCompat.getFont(context, fontResId)
                }
            }
        } catch (notFound: Resources.NotFoundException) {
            // we should use default text style
        }
        return null
    }

    @JvmStatic
    fun calculateFontsXMLTypeface(context: Context, attrs: AttributeSet?, defStyleAttr: Int): Typeface? {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.AppCompatTextHelper, defStyleAttr, 0)

        // If the view names a textAppearance, fontFamily is read only from that style and not from
        // the view's own attributes; -1 means none was given.
        val ap = attributes.getResourceId(R.styleable.AppCompatTextHelper_android_textAppearance, -1)
        val arrayToUse: TypedArray = if (ap != -1) {
            context.obtainStyledAttributes(ap, R.styleable.TextAppearance)
        } else {
            attributes
        }
        try {
            return getTypefaceFromStyles(context, arrayToUse)
        } finally {
            // The identity check recycles the separately obtained array once and never recycles
            // attributes twice.
            if (arrayToUse !== attributes) arrayToUse.recycle()
            attributes.recycle()
        }
    }

    @JvmStatic
    fun calculateTypeface(context: Context, attrs: AttributeSet?, defStyle: Int): Typeface? {
        // FontableTextViewDefaultStyle supplies the value when neither the attrs nor defStyle set
        // one.
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.FontableTextView,
            defStyle,
            R.style.FontableTextViewDefaultStyle
        )
        try {
            val font = attributes.getString(R.styleable.FontableTextView_text_font_asset)
            return getTypeface(context, font)
        } finally {
            attributes.recycle()
        }
    }

    @JvmStatic
    fun safeCreateTypeface(path: String, context: Context): Typeface? {
        return try {
            // Any failure, such as a missing asset, is logged and turned into null.
            Typeface.createFromAsset(context.resources.assets, path)
        } catch (e: Exception) {
            LogTv.e(this, e)
            null
        }
    }

    @JvmStatic
    fun getTypeface(context: Context, path: String?): Typeface? {
        // A null path gives null. A cached typeface is returned without touching the assets.
        if (path != null) {
            TYPEFACES[path]?.let { return it }
            val typeface = safeCreateTypeface(path, context)
            if (typeface != null) {
                TYPEFACES[path] = typeface
                return typeface
            }
        }
        return null
    }

    /**
     * Empty text is returned as given. Otherwise one FontableSpan covers the whole text, and the
     * exclusive flags keep text inserted at either end outside the span.
     */
    fun spanWithTypeface(context: Context?, text: CharSequence, path: String?): CharSequence {
        if (TextUtils.isEmpty(text)) return text
        return SpannableString(text).also {
            it.setSpan(FontableSpan(context, path), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
