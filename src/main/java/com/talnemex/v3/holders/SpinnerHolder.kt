package com.talnemex.v3.holders

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.v3.items.SelectableOption

/**
 * A spinner over a [SelectableOption]: [emptyLabel] shows while nothing is chosen, [hint] above
 * a chosen value; a value the user picks goes to [onSelected].
 */
class SpinnerHolder<T>(
    private val spinner: Spinner,
    private val emptyLabel: View,
    private val hint: View,
    private val toText: (T) -> String,
    private val onSelected: (T) -> Unit
) {
    private var options: List<T> = emptyList()
    private var visible = true

    /** The position the spinner shows from [update]; its own selection callback is no user choice. */
    private var shownPosition = -1

    init {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position != shownPosition) {
                    shownPosition = position
                    options.getOrNull(position)?.let(onSelected)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    fun update(option: SelectableOption<T>?) {
        setVisibility(option != null)
        option ?: return
        if (option.options != options) {
            options = option.options
            spinner.adapter = ArrayAdapter(
                spinner.context, android.R.layout.simple_spinner_item, options.map(toText)
            ).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
            shownPosition = 0
        }
        val position = options.indexOf(option.selected)
        if (position >= 0 && spinner.selectedItemPosition != position) {
            shownPosition = position
            spinner.setSelection(position, false)
        }
        emptyLabel.setVisible(visible && position < 0)
        hint.setVisible(visible && position >= 0)
    }

    fun setVisibility(visible: Boolean) {
        this.visible = visible
        spinner.setVisible(visible)
        if (!visible) {
            emptyLabel.setVisible(false)
            hint.setVisible(false)
        }
    }
}
