/*
 * Action mode callback for deleting a selection. startActionMode stores the menu and title, then
 * asks the view to start the mode, and onCreateActionMode inflates that menu and applies the
 * title. A click on the delete item goes to onDeleteClicked, and the end of the mode goes to
 * onDestroyActionMode. started records whether startActionMode has been called since the last
 * finishActionMode.
 */
package by.a1.smartphone.util

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.MenuRes
import by.a1.smartphone.R

class DeleteActionModeCallback(
    val onDestroyActionMode: () -> Unit,
    val onDeleteClicked: () -> Unit
) : ActionMode.Callback {
    private var mode: ActionMode? = null
    var started: Boolean = false

    private var menuResId: Int = 0
    private var title: String? = null
    private var subtitle: String? = null

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        this.mode = mode
        mode.menuInflater.inflate(menuResId, menu)
        mode.title = title
        mode.subtitle = subtitle
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning false tells the framework the menu was not changed, so nothing is redrawn.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        onDestroyActionMode.invoke()
        this.mode = null
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.actionModeDeleteIcon -> {
                onDeleteClicked.invoke()
                true
            }
            else -> false
        }
    }

    fun setTitle(title: String) {
        mode?.title = title
    }

    fun startActionMode(
        view: View,
        @MenuRes menuResId: Int,
        title: String? = null
    ) {
        // These must be stored before view.startActionMode, because the framework calls
        // onCreateActionMode from it and that method reads them to build the mode.
        this.menuResId = menuResId
        this.title = title
        view.startActionMode(this)
        // started becomes true whatever view.startActionMode returns.
        started = true
    }

    fun finishActionMode() {
        mode?.finish()
        // With no live mode this only resets started.
        started = false
    }
}
