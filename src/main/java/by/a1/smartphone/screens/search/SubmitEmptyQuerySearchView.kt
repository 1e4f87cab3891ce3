/*
 * A SearchView that calls its query listener's submit on the keyboard's search or done action, or
 * on an Enter key press, even when the query is empty. It also lets callers save and restore the
 * state of its inner text field, which is looked up once by the appcompat search_src_text id.
 */
package by.a1.smartphone.screens.search

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView

import androidx.appcompat.R
import androidx.appcompat.widget.SearchView

class SubmitEmptyQuerySearchView : SearchView {

    private var autoCompleteTextView: AutoCompleteTextView? =
        findViewById(R.id.search_src_text)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun onSaveInstanceAutoCompleteTextViewState(): Parcelable? {
        return autoCompleteTextView?.onSaveInstanceState()
    }

    fun onRestoreAutoCompleteTextViewState(state: Parcelable) {
        autoCompleteTextView?.onRestoreInstanceState(state)
    }

    override fun setOnQueryTextListener(listener: OnQueryTextListener) {
        super.setOnQueryTextListener(listener)
        // Each call replaces the text field's editor action listener, so only the most recently
        // set query listener receives these submits.
        autoCompleteTextView?.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null &&
                    event.action == KeyEvent.ACTION_DOWN &&
                    event.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                listener.onQueryTextSubmit(query.toString())
                // Closes any open suggestion dropdown after the submit. Returning true then
                // consumes the editor action.
                autoCompleteTextView?.dismissDropDown()
                return@setOnEditorActionListener true
            }
            false
        }
    }
}
