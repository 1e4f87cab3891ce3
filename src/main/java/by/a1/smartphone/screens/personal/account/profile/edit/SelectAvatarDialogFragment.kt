/*
 * Shows a cancelable Material dialog with a two-column grid of avatars and reports a tapped avatar
 * to the parent fragment. The view model supplies avatar lists and error messages as flows. Both
 * flows are collected only while the fragment is resumed, after onCreateDialog has created the
 * view model. Each list replaces the adapter's items. An error shows a long snackbar on the parent
 * fragment's view or the activity content, then dismisses the dialog. A selection goes to the
 * parent only if it implements OnDialogResult; otherwise the dialog just closes.
 */
package by.a1.smartphone.screens.personal.account.profile.edit

import android.app.Dialog
import android.os.Bundle
import android.os.SystemClock
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.users.profiles.items.AvatarItem
import by.a1.common.viewmodels.SelectAvatarDialogViewModel
import by.a1.common.widgets.AvatarView
import by.a1.smartphone.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridDividerItemDecoration
import com.talnemex.kotlin.extensions.view.dimen

class SelectAvatarDialogFragment : AppCompatDialogFragment() {

    /**
     * Implemented by the parent fragment to receive the chosen avatar; the dialog does not dismiss
     * itself in that case, so the receiver decides whether to close it.
     */
    interface OnDialogResult {
        fun onAvatarSelected(dialog: SelectAvatarDialogFragment, avatar: AvatarItem)
    }

    private lateinit var data: SelectAvatarDialogViewModel

    private val avatarAdapter: DiffAdapter by lazy {
        DiffAdapter.create {
            register<AvatarItem>(R.layout.item_avatar, createHolder = { view ->
                object : TypedViewHolder<AvatarItem>(view) {
                    override fun bind(item: AvatarItem) {
                        (itemView as? AvatarView)?.let {
                            it.setAvatar(item)
                            // lastClickTime is local to each bind call, so rebinding a holder
                            // resets the 400 ms debounce; for example, a tap at 1000 ms blocks a
                            // second tap at 1300 ms but allows one at 1400 ms, where the
                            // difference is no longer below 400.
                            var lastClickTime = 0L
                            it.setOnClickListener {
                                // Ignore repeated taps within 400 ms
                                if (SystemClock.elapsedRealtime() - lastClickTime < 400L) {
                                    return@setOnClickListener
                                }
                                lastClickTime = SystemClock.elapsedRealtime()
                                onAvatarSelected(item)
                            }
                        }
                    }
                }
            })
        }
    }

    init {
        setCancelable(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity ?: requireContext()

        // data is lateinit and assigned here, so the collectors in onActivityCreated rely on
        // onCreateDialog having run first.
        data = ViewModelProvider(this).get(SelectAvatarDialogViewModel::class.java)

        val recycler = RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutManager = GridLayoutManager(context, 2)
            adapter = avatarAdapter
            GridDividerItemDecoration.setTo(this, dimen(R.dimen.margin_default))
        }

        return MaterialAlertDialogBuilder(context)
                .setCancelable(true)
                .setView(recycler)
                .create()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Collection pauses while the fragment is below the resumed state and continues when it
        // resumes.
        lifecycleScope.launchWhenResumed {
            data.avatars.collect { avatarAdapter.showItems(it) }
        }
        lifecycleScope.launchWhenResumed {
            data.avatarsError.collect {
                (parentFragment?.view ?: activity?.findViewById<ViewGroup>(android.R.id.content))?.let { view ->
                    context?.let { context ->
                        Snackbar.make(view, it, Snackbar.LENGTH_LONG)
                                .setBackgroundTint(ContextCompat.getColor(context, R.color.notification_without_alpha_v3))
                                .setTextColor(ContextCompat.getColor(context, R.color.white_v3))
                                .show()
                    }
                }
                // Dismisses even when no view or context was found for the snackbar.
                dismiss()
            }
        }
    }

    private fun onAvatarSelected(item: AvatarItem) {
        // With no parent fragment, a tap does nothing, not even dismissing the dialog.
        parentFragment?.let { fragment ->
            if (fragment is OnDialogResult) {
                fragment.onAvatarSelected(this, item)
            } else {
                dismiss()
            }
        }
    }

    companion object {
        const val TAG_SELECT_AVATAR = "TAG_SELECT_AVATAR"

        fun newInstance(): SelectAvatarDialogFragment {
            return SelectAvatarDialogFragment()
        }
    }
}
