/*
 * Shows the player's quality choices in a dialog. Each update pushes the quality options into a
 * diffing list and shows the separate auto button only when an auto option exists. That button is
 * tinted with the primary colour when selected and the on-surface colour otherwise. A progress bar
 * is set to the active option's rank. Layout direction is fixed once, from the orientation at
 * construction.
 */
package by.a1.smartphone.features.player.holders

import android.app.Dialog
import android.content.res.Configuration
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemOptionCheckedButtonBinding
import by.a1.smartphone.databinding.QualityBottomBarBinding
import by.a1.smartphone.features.player.items.Option
import by.a1.smartphone.features.player.items.PlayerOptionsListState
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation

class QualityBottomBarHolder(view: View) :
    ScreenDialogsHolder.DialogViewHolder<PlayerOptionsListState.QualityOptionsList>() {
    private val binding = QualityBottomBarBinding.bind(view)
    private val list = binding.optionsList
    private val progress = binding.progress
    private val autoButton = binding.autoButton
    private val adapter = DiffAdapter.create {
        register<Option.WithCheckedButton>(
            R.layout.item_option_checked_button,
            { itemView ->
                OptionWithCheckedButtonViewHolder(
                    ItemOptionCheckedButtonBinding.bind(itemView),
                    {}
                )
            }
        )
    }
    /**
     * Read once at construction, so a rotation takes effect only when a new holder is built.
     */
    private val isLandscape =
        list.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    init {
        // In portrait the options are laid out bottom-up
        if (!isLandscape) {
            val layoutManager = list.layoutManager
            if (layoutManager is LinearLayoutManager) {
                layoutManager.reverseLayout = true
            }
        }
        autoButton.setOnClickListener {
            // Reads the latest state on each click; before any state arrives, or without an auto
            // option, the click does nothing.
            state?.autoOption?.onClick?.invoke()
        }
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
    }

    override fun onUpdate(state: PlayerOptionsListState.QualityOptionsList, dialog: Dialog) {
        adapter.showItems(state.qualities)
        autoButton.isVisible = state.autoOption != null
        // Resolves a single theme attribute; getColor falls back to 0 when the attribute does not
        // resolve to a colour.
        autoButton.context.theme.obtainStyledAttributes(
            if (state.autoOption?.isSelected == true)
                intArrayOf(android.R.attr.colorPrimary)
            else
                intArrayOf(R.attr.colorOnSurface)
        ).let { attrs ->
            val color = attrs.getColor(0, 0)
            attrs.recycle()
            autoButton.setTextColor(color)
        }

        // Rank of the active option scaled to the bar with integer division: with 4 qualities, the
        // active one at index 1 and max 100, this gives (1 + 1) * 100 / 4 = 50. An active option
        // missing from the list gives 0.
        progress.progress =
            if (state.qualities.isEmpty()) 0
            else (state.qualities.indexOf(state.activeOption) + 1) * progress.max / state.qualities.size
    }
}
