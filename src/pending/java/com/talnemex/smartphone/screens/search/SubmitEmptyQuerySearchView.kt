/*
 * Search view that handles the editor actions on its text field itself, so the listener's submit
 * callback gets the current query.
 */
package com.talnemex.smartphone.screens.search

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView

/**
 * A search view that submits the query, even an empty one, on the IME's search or done action and on enter
 */

class SubmitEmptyQuerySearchView(context: Context, attrs: AttributeSet?) :
    androidx.appcompat.widget.SearchView(context, attrs) {
    /**
     * Inner text field found by the appcompat id; if it is missing, no editor-action listener is
     * installed.
     */
    private var queryTextView: AutoCompleteTextView? = findViewById(androidx.appcompat.R.id.search_src_text)

    override fun setOnQueryTextListener(onQueryTextListener: OnQueryTextListener) {
        super.setOnQueryTextListener(onQueryTextListener)
        // Replaces any editor-action listener already on the text field, so these actions reach
        // the given listener directly.
        queryTextView?.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                onQueryTextListener.onQueryTextSubmit(query.toString())
                // Closes the suggestion dropdown after submitting; returning true consumes the
                // action.
                queryTextView?.dismissDropDown()
                true
            } else {
                false
            }
        }
    }
}
