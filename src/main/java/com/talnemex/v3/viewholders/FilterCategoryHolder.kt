/*
 * Drives one filter category through a summary row, a clear button, a submenu entry and a
 * multi-choice dialog for picking options. The summary row lists the names of the checked options.
 * showState stores the latest options and checked ids, which the row, the menu item and the dialog
 * all read, so the dialog does not open until showState has run once. Dialog choices go into a
 * working copy and are reported through applyCheckedIds only when the positive button is pressed,
 * while the clear button reports an empty set. The holder never changes its stored state after
 * reporting, so what it shows changes only when showState is called again.
 */
package com.talnemex.v3.viewholders

import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import android.view.MenuItem
import android.view.SubMenu
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.FilterOptionItem

class FilterCategoryHolder(
    private val rootView: View,
    @field:StringRes @param:StringRes private val titleRes: Int,
    @field:StringRes
    @param:StringRes private val dialogTitleRes: Int,
    private val applyCheckedIds: (Set<String>) -> Unit
) {
    private val content: TextView = rootView.findViewById(R.id.content)
    private var lastOptions: List<FilterOptionItem>? = null
    private var lastCheckedIds: Set<String>? = null
    private var menuItem: MenuItem? = null

    init {
        rootView.findViewById<ImageView>(R.id.clear).setOnClickListener {
            applyCheckedIds(emptySet())
        }
        rootView.findViewById<LinearLayout>(R.id.info).setOnClickListener {
            showDialog()
        }
        rootView.findViewById<TextView>(R.id.genre).setText(titleRes)
    }

    /**
     * Mirrors each checkbox toggle into selectedIds, using the dialog position as an index into
     * ids, which follows the same order as the dialog names.
     */
    private class MultiChoiceListener(private val selectedIds: MutableSet<String>, private val ids: List<String>) :
        DialogInterface.OnMultiChoiceClickListener {
        override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
            if (isChecked) {
                selectedIds.add(ids[which])
            } else {
                selectedIds.remove(ids[which])
            }
        }
    }

    private class ApplyListener(
        private val selectedIds: Set<String>,
        private val lastOptions: List<FilterOptionItem>,
        private val holder: FilterCategoryHolder
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // The intersection drops checked ids that are not among the shown options; e.g.
            // checked {a, x} with options a and b applies only {a}.
            holder.applyCheckedIds.invoke(selectedIds.intersect(lastOptions.map { it.id }))
        }
    }

    private fun showDialog() {
        val currentOptions = lastOptions
        val checkedIds = lastCheckedIds
        if (currentOptions != null && checkedIds != null) {
            val options = currentOptions.map { it.name to it.id }
            val checkedItems = options.map{ checkedIds.contains(it.second) }.toBooleanArray()
            val names = options.map { it.first }.toTypedArray()
            // A copy, so toggling boxes and then dismissing the dialog without choosing leaves
            // lastCheckedIds untouched.
            val currentIds = HashSet(checkedIds)
            val ids = options.map { it.second }
            AlertDialog.Builder(this.rootView.context)
                .setTitle(dialogTitleRes)
                .setMultiChoiceItems(names, checkedItems, MultiChoiceListener(currentIds, ids))
                .setPositiveButton(
                    R.string.choose,
                    ApplyListener(currentIds, currentOptions, this@FilterCategoryHolder)
                )
                .show()
        }
    }

    private fun updateMenuItem() {
        // The menu entry is hidden while the options are empty or not yet known.
        menuItem?.let { menu -> menu.isVisible = lastOptions?.isNotEmpty() == true }
    }

    fun createMenuItem(menu: SubMenu) {
        menuItem = menu.add(dialogTitleRes)
            .setOnMenuItemClickListener {
                showDialog()
                true
            }
        updateMenuItem()
    }

    fun showState(options: List<FilterOptionItem>, checkedIds: Set<String>) {
        lastOptions = options
        lastCheckedIds = checkedIds
        // The row is hidden when nothing is checked or there are no options.
        rootView.setVisible(checkedIds.isNotEmpty() && options.isNotEmpty())
        content.text = options
            .filter { checkedIds.contains(it.id) }
            .joinToString(transform = OptionNameTransform)

        updateMenuItem()
    }

    companion object {
        private val OptionNameTransform = { item: FilterOptionItem -> item.name }
    }
}
