package com.talnemex.kotlin.extensions.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Shown, or gone when false.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Hidden but keeping its place when true, shown when false.
 */
fun View.setInvisible(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

/** [View.setVisible] for callers that hand the view in. */
@JvmName("setVisibleOf")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

/** [View.setInvisible] for callers that hand the view in. */
@JvmName("setInvisibleOf")
fun setInvisible(view: View, invisible: Boolean) = view.setInvisible(invisible)

fun ViewGroup.getChildren(): List<View> = List(childCount) { getChildAt(it) }

var View.visible: Boolean
    get() = visibility == View.VISIBLE
    @JvmName("setVisibleValue") set(value) = setVisible(value)

fun View.showKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Calls block with each window insets change and the view's padding as it was before the first
 * one, so that paddings can be set from it again and again.
 */
fun View.doOnApplyWindowInsets(block: (View, WindowInsetsCompat, Rect?) -> WindowInsetsCompat) {
    val initialPadding = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets -> block(view, insets, initialPadding) }
    ViewCompat.requestApplyInsets(this)
}

/**
 * Runs block once, at the next global layout of the view.
 */
fun View.runOnceWhenGlobalLayoutChanged(block: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            block()
        }
    })
}

/**
 * Inflates the layout into this group and returns the inflated view.
 */
fun ViewGroup.inflateAndAttach(@LayoutRes layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this, false).also { addView(it) }

/**
 * The colour of each state of the list becomes the background (a tinted plain background).
 */
fun View.setBackgroundColorStateList(@ColorRes colorRes: Int) {
    if (background == null) setBackgroundColor(Color.WHITE)
    ViewCompat.setBackgroundTintList(this, ContextCompat.getColorStateList(context, colorRes))
}

val View.isRtl: Boolean
    get() = layoutDirection == View.LAYOUT_DIRECTION_RTL

/**
 * Sets the given paddings and keeps the others; start and end, when given, follow the layout
 * direction.
 */
fun View.setSomePaddings(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom,
    start: Int? = null,
    end: Int? = null,
) {
    if (start == null && end == null) {
        setPadding(left, top, right, bottom)
    } else {
        setPaddingRelative(start ?: paddingStart, top, end ?: paddingEnd, bottom)
    }
}

/**
 * Ignores clicks that come within 400 ms of the previous handled click.
 */
inline fun View.setOnClickWithDoubleCheck(crossinline action: (View) -> Unit) {
    var shareClickTime = 0L
    setOnClickListener { view ->
        if (android.os.SystemClock.elapsedRealtime() - shareClickTime < 400L) return@setOnClickListener
        shareClickTime = android.os.SystemClock.elapsedRealtime()
        action(view)
    }
}

var View.isVisible: Boolean
    get() = visible
    @JvmName("setIsVisibleValue") set(value) = setVisible(value)
