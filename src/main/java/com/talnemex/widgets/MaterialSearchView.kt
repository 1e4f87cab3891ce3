package com.talnemex.widgets

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged

/**
 * The search bar that opens over a screen's toolbar: a query field that reports its opening and closing, each
 * change of the query and its submit to a [SearchViewListener]. Closed (and gone) until the menu item given by
 * [setMenuItem] is clicked or [showAnimated] is called.
 */
class MaterialSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface SearchViewListener {
        fun onSearchViewShown()
        fun onSearchViewClosed()
        fun onQueryTextChange(newText: String?)
        fun onQueryTextSubmit(query: String?)
    }

    private val queryField = EditText(context).apply {
        isSingleLine = true
        imeOptions = EditorInfo.IME_ACTION_SEARCH
    }

    private var listener: SearchViewListener? = null

    var isSearchOpen = false
        private set

    init {
        addView(queryField, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        visibility = GONE
        queryField.doAfterTextChanged { if (isSearchOpen) listener?.onQueryTextChange(it?.toString()) }
        queryField.setOnEditorActionListener { view, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) listener?.onQueryTextSubmit(view.text.toString()) }
        }
    }

    fun setOnSearchViewListener(listener: SearchViewListener?) {
        this.listener = listener
    }

    /** The toolbar's search item opens the bar. */
    fun setMenuItem(item: MenuItem?) {
        item?.setOnMenuItemClickListener { showAnimated(); true }
    }

    /** The bar covers the toolbar it lies over: it takes the toolbar's background. */
    fun bindToolbar(toolbar: Toolbar) {
        background = toolbar.background?.constantState?.newDrawable()
    }

    fun setQuery(query: String) {
        queryField.setText(query)
        queryField.setSelection(query.length)
    }

    fun showAnimated() {
        if (isSearchOpen) return
        isSearchOpen = true
        alpha = 0f
        visibility = VISIBLE
        animate().alpha(1f)
        queryField.requestFocus()
        listener?.onSearchViewShown()
    }

    fun closeSearch() {
        if (!isSearchOpen) return
        isSearchOpen = false
        queryField.text = null
        visibility = GONE
        listener?.onSearchViewClosed()
    }

    /** Back closes an open bar; true when it did. */
    fun handleBackPressed(): Boolean = isSearchOpen.also { if (it) closeSearch() }

    /** The bar starts no activity for a result (it has no voice search), so no result is its own. */
    @Suppress("UNUSED_PARAMETER")
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false
}
