/*
 * Extension helpers for styling tab labels, traversing view trees, keeping a list pinned to its
 * top, and giving Material alert dialogs a title that wraps over several lines. The tab helper
 * relies on the tree traversal to reach every nested label. The dialog title comes in two
 * overloads: the string-resource one resolves the text and then delegates to the text overload,
 * which builds the custom title view.
 */
package by.a1.common.utils

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView
import com.talnemex.kotlin.extensions.view.dimen
import com.talnemex.kotlin.extensions.view.setTextAppearanceFromTheme
import com.talnemex.kotlin.extensions.view.string
import kotlin.collections.ArrayDeque

fun TabLayout.Tab.setSingleLine() {
    // Every TextView anywhere under the tab view is capped to the tab maximum width and truncated
    // with an ellipsis at the end.
    view.applyToChildrenRecursively { child ->
        if (child is TextView) {
            val view = child
            val maxWidth = view.dimen(R.dimen.tab_max_width)
            view.maxWidth = maxWidth
            view.isSingleLine = true
            view.maxLines = 1
            view.ellipsize = TextUtils.TruncateAt.END
        }
    }
}

/**
 * The root itself is never passed to action, only its descendants.
 */
inline fun ViewGroup.applyToChildrenRecursively(action: (View) -> Unit) {
    // Used as a FIFO queue (addLast and removeFirst), so views are visited breadth-first, level by
    // level.
    val stack = ArrayDeque<View>()
    stack.addLast(this)
    while (stack.isNotEmpty()) {
        // Only ViewGroups are ever enqueued, so this cast holds.
        val item = stack.removeFirst() as ViewGroup
        val childCount = item.childCount
        for (i in 0 until childCount) {
            val child = item.getChildAt(i)
            action(child)
            if (child is ViewGroup) {
                stack.addLast(child)
            }
        }
    }
}

/**
 * Registers nothing if no adapter is set yet, so call it after assigning the adapter.
 */
fun RecyclerView.registerHoldingStartPositionAdapterObserver() {
    adapter?.registerAdapterDataObserver(object :
        RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            val layoutManagerValue = layoutManager
            val linearLayoutManager =
                if (layoutManagerValue is LinearLayoutManager) layoutManagerValue else null
            // Scrolls only when items are inserted at the very start while the first item is fully
            // visible, so newly prepended items show instead of the list drifting down; other
            // layout managers give null and never scroll.
            if (linearLayoutManager?.findFirstCompletelyVisibleItemPosition() == 0 &&
                positionStart == 0
            ) {
                scrollToPosition(0)
            }
        }
    })
}

fun MaterialAlertDialogBuilder.setMultilineTitle(
    @StringRes titleRes: Int,
    maxLines: Int = 4
): MaterialAlertDialogBuilder {
    return setMultilineTitle(context.string(titleRes), maxLines)
}

fun MaterialAlertDialogBuilder.setMultilineTitle(
    title: CharSequence,
    maxLines: Int = 4
): MaterialAlertDialogBuilder {
    // The panel and text styles reproduce the default Material dialog title look while allowing
    // wrapping.
    val titleLayout = LinearLayout(
        context,
        null,
        0,
        com.google.android.material.R.style.MaterialAlertDialog_MaterialComponents_Title_Panel
    )
    MaterialTextView(
        context,
        null,
        0,
        com.google.android.material.R.style.MaterialAlertDialog_MaterialComponents_Title_Text
    ).apply {
        this.maxLines = maxLines
        isSingleLine = false
        ellipsize = TextUtils.TruncateAt.END
        setTextAppearanceFromTheme(com.google.android.material.R.attr.textAppearanceSubtitle1)
        // getDimension already returns pixels, so the pixel unit avoids scaling twice; it runs
        // after the text appearance so this size wins.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_medium))
        text = title
        titleLayout.addView(
            this,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }
    // Returns the builder so calls can be chained.
    return setCustomTitle(titleLayout)
}
