package com.talnemex.kotlin.extensions.view

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import com.talnemex.lib.R

/**
 * The name under which the view is shared with the next page (an empty key shares none). Its own
 * transition name stays unique to it, as several list items share one key.
 */
fun View.setTransitionKey(key: String) {
    setTag(R.id.transition_key, key)
    transitionName = key.takeIf { it.isNotEmpty() }?.let { "$it:${System.identityHashCode(this)}" }
}

fun View.getTransitionKeyOrName(): String? = (getTag(R.id.transition_key) as? String) ?: transitionName

/** The receiving page's view takes the key that the sending page shared its view under. */
fun View.receiveTransition(key: String) {
    transitionName = key
}

/** The direct child of this group that is view or holds it, or null when view is outside the group. */
fun ViewGroup.findDirectChild(view: View): View? {
    var child = view
    while (true) {
        val parent = child.parent as? View ?: return null
        if (parent === this) return child
        child = parent
    }
}

fun ViewGroup.findRootChild(view: View): View? = findDirectChild(view)

fun View.setTranslationXAndMirrorForRtl(x: Float) {
    translationX = if (isRtl) -x else x
}

fun View.getVisible(): Boolean = visible

fun View.isVisible(): Boolean = visible

fun View.isViewVisible(): Boolean = visible

fun View.visibleIf(condition: Boolean) = setVisible(condition)

fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null,
) = updateLayoutParams<ViewGroup.MarginLayoutParams> {
    setMargins(left ?: leftMargin, top ?: topMargin, right ?: rightMargin, bottom ?: bottomMargin)
}

fun View.updatePaddings(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom,
) = updatePadding(left, top, right, bottom)

/** Runs block once the view is laid out: at once when it is already. */
fun View.onViewLaidOut(block: () -> Unit) = doOnLayout { block() }

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/** Calls listener with the text after each change. */
fun TextView.addOnTextChangedListener(listener: (String?) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) = listener(s?.toString())
    })
}

fun TextView.onTextChanged(listener: (String?) -> Unit) = addOnTextChangedListener(listener)

fun TextView.setTextCompat(value: CharSequence?) {
    text = value
}

fun TextView.setTextOrGone(value: CharSequence?) = setTextOrHide(value)

fun TextView.setTextAndVisibleOrGone(value: CharSequence?) = setTextOrHide(value)

fun ViewGroup.childViews(): List<View> = getChildren()
