/*
 * Drives a quality picker: bindState loads the state's options into a diff-based list, shows the
 * auto button only when an auto option exists, colours it by whether that option is checked, and
 * fills the progress bar up to the selected option's position.
 */
package com.talnemex.smartphone.screens.player.holders

import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.setVisible
import by.a1.smartphone.R
import com.talnemex.smartphone.features.player.quality.items.QualityOption
import com.talnemex.smartphone.features.player.quality.state.QualityState
import com.talnemex.utils.ScreenDialogsHolder
import common.ui.widgets.recycler.extensions.setup

class QualityBottomBarHolder(view: View) : ScreenDialogsHolder.Holder<QualityState>() {
    private val list = view.findViewById<RecyclerView>(R.id.optionsList)
    private val progressBar = view.findViewById<ProgressBar>(R.id.progress)
    private val autoButton = view.findViewById<Button>(R.id.autoButton)

    private val adapter = DiffAdapter.create {
        addItem(QualityOption::class.java, R.layout.item_option_checked_button, diffCallback(), false, {
            OptionHolder(it) {}
        }, null)
    }
    private val landscape =
        list.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    init {
        // N2 is called with true only in portrait, and only if the list uses a
        // LinearLayoutManager.
        if (!landscape) {
            (list.layoutManager as? LinearLayoutManager)?.N2(true)
        }
        autoButton.setOnClickListener {
            // The state is read at click time, so nothing happens before a state is bound or when
            // it has no auto option.
            getCurrentState()?.autoOption?.onClick?.invoke()
        }
        list.adapter = adapter
        list.setup()
    }

    override fun bindState(state: QualityState) {
        adapter.setItems(state.options)
        autoButton.setVisible(state.autoOption != null)
        val theme = autoButton.context.theme
        // The highlight colour is used only when auto is checked; a missing auto option gets the
        // primary text colour.
        state.autoOption.let {
            if (it?.isChecked == true) {
                theme.obtainStyledAttributes(intArrayOf(android.R.attr.textColorHighlight))
            } else {
                theme.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary))
            }
        }.let { color ->
            autoButton.setTextColor(color.getColor(0, Color.TRANSPARENT))
            // Styled attribute arrays must be recycled after reading.
            color.recycle()
        }

        // A missing selection gives indexOf -1, so index 0 empties the bar; the second of four
        // options with max 100 gives 2*100/4 = 50.
        val index = state.options.indexOf(state.selectedOption) + 1
        progressBar.progress = index * progressBar.max / state.options.size
    }
}
