/*
 * Shows a cancelable dialog holding a two-column grid of avatar items, filled from a view model's
 * avatar flow. onCreateDialog creates the view model and the grid, and onActivityCreated then
 * starts two collectors: one pushes each new avatar list into the adapter, the other shows each
 * error message as a snackbar and closes the dialog. Tapping an avatar calls back into
 * chooseAvatar, which passes the choice to the target fragment when it implements
 * AvatarSelectListener.
 */
package com.talnemex.smartphone.screens.personal.edit.profile

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.talnemex.common.users.profiles.items.AvatarItem
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.dimen
import ea.ShowOnTopAlertDialog
import xe.RecyclerConfigurator
import yf.AppColors
import yf.Dimens
import yf.Layouts

class SelectAvatarDialogFragment : AppCompatDialogFragment() {
    init {
        // Because the instance is retained, the adapter, view model reference and
        // collectorsStarted flag survive a configuration change along with it.
        retainInstance = true
    }

    private lateinit var data: SelectAvatarDialogViewModel
    private var collectorsStarted = false
    /**
     * Built lazily once, so each recycler created by onCreateDialog reuses the same adapter and
     * its current list; view holders get this fragment so taps reach chooseAvatar.
     */
    private val avatarAdapter: DiffAdapter by lazy {
        DiffAdapter.create {
            register<AvatarItem>(Layouts.itemAvatar) {
                AvatarViewHolder(it, this@SelectAvatarDialogFragment)
            }
        }
    }

    /**
     * onCreateDialog runs before this, so data is already assigned when the collectors below
     * start. The retained instance keeps its lifecycle scope across rotation, so they start once.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (collectorsStarted) return
        collectorsStarted = true
        // launchWhenStarted pauses collection while the lifecycle is below STARTED, and each
        // emission replaces the whole list.
        lifecycleScope.launchWhenStarted {
            data.avatars.collect {
                avatarAdapter.submitList(newData = it)
            }
        }
        lifecycleScope.launchWhenStarted {
            data.errorMessages.collect {
                // The snackbar appears only when both a view (the parent's, else the activity's
                // content) and context exist, but the dialog is dismissed after every error either way.
                (parentFragment?.view ?: activity?.findViewById<ViewGroup>(android.R.id.content))?.let { v ->
                    context?.let { c ->
                        Snackbar.make(v, it, Snackbar.LENGTH_LONG)
                            .q0(ContextCompat.getColor(c, AppColors.snackbarBackground))
                            .t0(ContextCompat.getColor(c, AppColors.snackbarText))
                            .Y()
                    }

                }
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity ?: requireContext()
        // Scoped to this fragment, so the retained instance keeps the same view model.
        data = ViewModelProvider(this).get(SelectAvatarDialogViewModel::class.java)
        val gridRv = RecyclerView(context)
        gridRv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Two columns; items wrap onto further rows.
        gridRv.layoutManager = GridLayoutManager(context, 2)
        gridRv.adapter = avatarAdapter

        RecyclerConfigurator.addDividerSpacing(gridRv, gridRv.dimen(Dimens.itemSpacing))

        return ShowOnTopAlertDialog(context)
            .setCancelable(true)
            .setView(gridRv)
            .create()
    }

    /**
     * With no target fragment nothing happens and the dialog stays open; with a listener target
     * this method does not dismiss, and any other target type dismisses.
     */
    internal fun chooseAvatar(item: AvatarItem) {
        targetFragment
            ?.let { target ->
                when (target) {
                    is AvatarSelectListener -> target.onAvatarSelected(this, item)
                    else -> dismissAllowingStateLoss()
                }
            }
    }

    interface AvatarSelectListener {
        fun onAvatarSelected(dialog: SelectAvatarDialogFragment, avatar: AvatarItem)
    }

    companion object {
        /**
         * No arguments are set, so callers must set a target fragment for selections to be
         * reported.
         */
        fun newInstance() = SelectAvatarDialogFragment()
    }
}
