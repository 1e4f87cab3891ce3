/*
 * Keeps Android views and MutableStateFlow fields in sync both ways for a view-binding fragment.
 * Each binder first fills the view from the field's current value. It then adds a listener that
 * writes user edits into the field, and launches a collector in viewScope that writes field
 * changes back to the view while the lifecycle is at least RESUMED. Both sides skip writes when
 * the value already matches, so a change does not bounce back and forth.
 */
package by.a1.smartphone.screens.auth

import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsSpinner
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.flowWithLifecycle
import androidx.viewbinding.ViewBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
@Deprecated("Use unidirectional data flow approach instead")
open class FragmentWithTwoWayBinding<T : ViewBinding, V : ViewModel>(
    createViewBinding: (inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean) -> T,
    dataClass: KClass<V>,
    createViewModel: (MvvmBaseFragment<T, V>.(arguments: Bundle) -> V)
) : MvvmDiFragment<T, V>(createViewBinding, dataClass, createViewModel) {

    @Deprecated("Use unidirectional data flow approach instead")
    protected fun CompoundButton.bindTo(field: MutableStateFlow<Boolean>, onChange: ((isChecked: Boolean) -> Unit)? = null) {
        isChecked = field.value
        // The change is written only when it differs from the field's current value.
        setOnCheckedChangeListener { _, isChecked -> if (field.value != isChecked) field.value = isChecked }
        viewScope.launch {
            field
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    // The guard keeps the check listener from firing again for a value the view
                    // already shows; onChange still runs on every emission, including the first
                    // one after resuming.
                    if (isChecked != it) isChecked = it
                    onChange?.invoke(isChecked)
                }
        }
    }

    @Deprecated("Use unidirectional data flow approach instead")
    protected fun <T : CharSequence> EditText.bindTo(field: MutableStateFlow<T>, convert: (String) -> T = { it as T }) {
        // Text is replaced only when it differs, so the field echoing the user's own typing does
        // not reset the text or the cursor.
        val setTextFromCharSequence: (CharSequence?) -> Unit = {
            val cs = (it ?: "")
            val currentText = text?.toString() ?: ""
            if (currentText != cs) {
                setText(SpannableStringBuilder(cs))
                // Moves the cursor to the end of the new text.
                setSelection(cs.length)
            }
        }
        setTextFromCharSequence(field.value)
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val string = editable?.toString() ?: ""
                // Compares string forms, so an edit that matches the field's text is not written
                // again.
                if (field.value?.toString() != string) field.value = convert(string)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        viewScope.launch {
            field
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { setTextFromCharSequence(it) }
        }
    }

    @Deprecated("Use unidirectional data flow approach instead")
    protected fun <T> AbsSpinner.bindTo(
        variants: List<String>, field: MutableStateFlow<T>, label: TextView? = null, itemToIndex: (T) -> Int, indexToItem: (selectedIndex: Int) -> T
    ): Job {
        // With variants ["A","B"], the adapter holds ["A","B",""] but getCount() reports 2, so the
        // blank never appears in the dropdown list.
        val size = variants.size
        // An extra empty item beyond getCount() stands for "nothing selected"
        adapter = activity?.let {
            object : ArrayAdapter<String>(it, android.R.layout.simple_spinner_dropdown_item, variants.toMutableList().also {
                it.add("")
            }) {
                override fun getCount() = size
            }
        }
        // A negative index selects the hidden blank at position size; getOrNull then gives the
        // label null text for it.
        val setSelectionFromItem: (T) -> Unit = {
            val index = itemToIndex(it).let { if (it < 0) size else it }
            setSelection(index)
            label?.let { it.text = variants.getOrNull(index) }
        }
        setSelectionFromItem(field.value)
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, index: Int, id: Long) {
                // Clears the spinner's shown text when the blank is chosen, or when a separate
                // label shows the choice. If view is null, the clear is posted so that
                // selectedView can be read later.
                if (index == size || label != null) {
                    val eraseLabel = { v: View? -> (v as? TextView)?.let { it.text = null } }
                    if (view != null) {
                        eraseLabel(view)
                    } else {
                        parent?.let {
                            it.post { eraseLabel(it.selectedView) }
                        }
                    }
                }
                // The blank position maps back to -1 for indexToItem.
                field.value = indexToItem(if (index >= size) -1 else index)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Returns the collector's Job so the caller can cancel this binding.
        return viewScope.launch {
            field
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { setSelectionFromItem(it) }
        }
    }
}
