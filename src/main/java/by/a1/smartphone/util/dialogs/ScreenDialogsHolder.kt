/*
 * Keeps at most one dialog on screen for an Activity: either an AlertDialog built from a state, or
 * a custom-layout alert or bottom sheet driven by a DialogViewHolder. Each show call first
 * compares its request with lastState. A match that is still showing is kept or updated in place;
 * anything else is dismissed through hide() and replaced by a newly built dialog that becomes
 * lastState. Dismiss listeners clear lastState and run the caller's onDismiss only while the
 * dismissed dialog is still the recorded one, and a lifecycle observer dismisses and forgets the
 * dialog on ON_PAUSE.
 */
package by.a1.smartphone.util.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import by.a1.common.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.utils.Log
import javax.inject.Inject
import kotlin.reflect.KClass

class ScreenDialogsHolder @Inject constructor(
    private val context: Activity,
    lifecycleOwner: LifecycleOwner
) {

    /**
     * The single record of what this holder has shown; null means it tracks no dialog.
     */
    private var lastState: ShownState? = null

    init {
        // Dialogs must not outlive the paused screen
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                lastState?.dialog?.dismiss()
                lastState = null
            }
        })
    }

    /**
     * Returns the state object of the recorded dialog, which for the stateless showAlertOnce
     * overload is a bare Any() instance.
     */
    val currentState: Any?
        get() = lastState?.state

    fun showAlertByState(state: AlertDialogState) {
        // Starts as NONE and is overwritten by whichever button is clicked, so closing by back
        // press or an outside tap reports NONE to onResult.
        var result = AlertDialogState.Result.NONE
        // The AlertDialogState itself is the comparison key, so calling again with an equal state
        // while the alert is showing keeps the existing dialog.
        showAlertOnce(
            state = state,
            onDismiss = {
                state.onDismiss?.invoke()
                state.onResult?.invoke(result)
            },
        ) {
            setMessage(state.message)
            setTitle(state.title)

            state.positiveButtonText?.let {
                setPositiveButton(it) { _, _ ->
                    result = AlertDialogState.Result.POSITIVE
                }
            }
            state.negativeButtonText?.let {
                setNegativeButton(it) { _, _ ->
                    result = AlertDialogState.Result.NEGATIVE
                }
            }
            state.neutralButtonText?.let {
                setNeutralButton(it) { _, _ ->
                    result = AlertDialogState.Result.NEUTRAL
                }
            }
        }
    }

    fun showAlertOnce(
        onDismiss: (() -> Unit)? = null,
        create: AlertDialog.Builder.() -> Unit,
    ) {
        // A new Any() never equals the previously stored state, so this overload always replaces
        // the current dialog.
        showAlertOnce(Any(), onDismiss) { create.invoke(this) }
    }

    fun <T : Any> showAlertOnce(
        state: T,
        onDismiss: (() -> Unit)? = null,
        create: AlertDialog.Builder.(T) -> Unit,
    ) {
        when (val lastState = lastState) {
            is ShownState.Alert -> {
                // Reuse needs both a still-showing dialog and an equal state. In that case the
                // onDismiss passed to this call is not installed, and the earlier listener stays.
                if (lastState.dialog.isShowing && lastState.state == state) {
                    (state as? AlertDialogState)?.run {
                        // forceInvalidate refreshes only message and title on the existing dialog;
                        // button texts keep their old values.
                        if (forceInvalidate) {
                            lastState.dialog.setMessage(message)
                            lastState.dialog.setTitle(title)
                        }
                    }
                    return
                }
            }
            else -> Unit
        }

        // Dismisses whatever is recorded, whether an alert or a custom view, before the new dialog
        // is built.
        hide()

        val dialog = AlertDialog.Builder(context)
            .apply { create(state) }
            .show()
            .apply {
                window?.setBackgroundDrawable(
                    ContextCompat.getDrawable(this@ScreenDialogsHolder.context, R.drawable.alert_dialog_with_insets)
                )
                setOnDismissListener {
                    // A dialog that was already replaced no longer matches lastState, so its late
                    // dismissal neither clears the newer record nor fires its callback.
                    if (lastState?.dialog == this) {
                        lastState = null
                        onDismiss?.invoke()
                    }
                }
            }

        lastState = ShownState.Alert(state, dialog)
    }

    inline fun <reified T : Any> showOrUpdateCustomAlert(
        state: T,
        @LayoutRes layoutRes: Int,
        title: String? = null,
        noinline onDismiss: (() -> Unit)? = null,
        noinline createHolder: (View) -> DialogViewHolder<T>,
    ) {
        // The reified T supplies the KClass that takes part in deciding whether an existing dialog
        // can be reused.
        showOrUpdateCustomAlert(state, layoutRes, T::class, title, onDismiss, createHolder)
    }

    fun <T : Any> showOrUpdateCustomAlert(
        state: T,
        @LayoutRes layoutRes: Int,
        stateClass: KClass<T>,
        title: String? = null,
        onDismiss: (() -> Unit)? = null,
        createHolder: (View) -> DialogViewHolder<T>,
    ) {
        // forceUpdate is fixed to false, so an alert with the same layout and state class is
        // always updated in place. The title is set again after this call because the reuse path
        // never runs createDialog.
        showOrUpdateCustomViewDialog(
            state = state,
            layoutRes = layoutRes,
            type = ShownState.CustomView.Type.ALERT,
            stateClass = stateClass,
            forceUpdate = false,
            onDismiss = onDismiss,
            createDialog = { createView ->
                AlertDialog.Builder(context).let {
                    // The view is inflated with the builder's themed context rather than the
                    // Activity.
                    it.setView(createView(it.context))
                        .setTitle(title)
                        .create()
                }
            },
            createHolder = createHolder,
        )

        (lastState?.dialog as? AlertDialog)?.setTitle(title)
    }

    inline fun <reified T : Any> showOrUpdateBottomSheet(
        state: T,
        @LayoutRes layoutRes: Int,
        forceUpdate: Boolean = false,
        noinline onDismiss: (() -> Unit)? = null,
        skipCollapsedState: Boolean = false,
        noinline createHolder: (View) -> DialogViewHolder<T>,
    ) {
        showOrUpdateBottomSheet(
            state,
            layoutRes,
            T::class,
            forceUpdate,
            onDismiss,
            skipCollapsedState,
            createHolder
        )
    }

    fun <T : Any> showOrUpdateBottomSheet(
        state: T,
        @LayoutRes layoutRes: Int,
        stateClass: KClass<T>,
        forceUpdate: Boolean = false,
        onDismiss: (() -> Unit)? = null,
        skipCollapsedState: Boolean = false,
        createHolder: (View) -> DialogViewHolder<T>,
    ) {
        showOrUpdateCustomViewDialog(
            state = state,
            layoutRes = layoutRes,
            type = ShownState.CustomView.Type.BOTTOM_SHEET,
            stateClass = stateClass,
            forceUpdate = forceUpdate,
            onDismiss = onDismiss,
            createDialog = { createView ->
                BottomSheetDialog(context)
                    .apply {
                        setContentView(createView(context))

                        if (skipCollapsedState) {
                            // design_bottom_sheet is the Material container that holds the
                            // content; forcing STATE_EXPANDED opens the sheet fully instead of at
                            // its peek height.
                            val bottomSheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
                            BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }
            },
            createHolder = createHolder,
        )
    }

    private fun <T : Any> showOrUpdateCustomViewDialog(
        state: T,
        @LayoutRes layoutRes: Int,
        type: ShownState.CustomView.Type,
        stateClass: KClass<T>,
        forceUpdate: Boolean,
        onDismiss: (() -> Unit)?,
        createDialog: (createView: (Context) -> View) -> Dialog,
        createHolder: (View) -> DialogViewHolder<T>,
    ) {
        val lastState = lastState
        // Every condition must hold to reuse the dialog. For example, the same layoutRes and
        // stateClass but a BOTTOM_SHEET request against a shown ALERT rebuilds the dialog.
        if (!forceUpdate && lastState is ShownState.CustomView<*> && lastState.dialog.isShowing && lastState.layoutRes == layoutRes && lastState.type == type && lastState.stateClass == stateClass) {
            Log.d(this, "update existing dialog $type, $stateClass")
            @Suppress("UNCHECKED_CAST")
            (lastState as ShownState.CustomView<T>)
            // copy keeps the same holder and dialog and swaps only the state; the holder then
            // receives the new state.
            val newState = lastState.copy(state = state)
            newState.holder.update(state, newState.dialog)
            // Replaces the listener so that the onDismiss from the latest call is the one that
            // runs.
            updateOnDismissListener(newState.dialog, onDismiss)

            this.lastState = newState
            return
        }

        Log.d(this, "create new dialog $type, $stateClass, $lastState")
        hide()
        // The holder is captured from inside the createView lambda. If createDialog never calls
        // createView, newHolder stays null, and the dialog is neither shown nor recorded.
        var newHolder: DialogViewHolder<T>? = null
        val dialog = createDialog { dialogContext ->
            FrameLayout(dialogContext).also {
                it.inflateAndAttach(layoutRes)
                newHolder = createHolder(it)
            }
        }

        newHolder?.let {
            // The holder is filled before show() so the dialog first appears with the current
            // state.
            it.update(state, dialog)
            updateOnDismissListener(dialog, onDismiss)

            dialog.show()

            this.lastState =
                ShownState.CustomView(state, layoutRes, type, it, dialog, stateClass)
        }
    }

    /**
     * Dismisses the recorded dialog and forgets it; does nothing if none is recorded.
     */
    fun hide() {
        Log.d(this, "hide $lastState")
        lastState?.dialog?.dismiss()
        lastState = null
    }

    private fun updateOnDismissListener(dialog: Dialog, onDismiss: (() -> Unit)?) {
        dialog.setOnDismissListener {
            if (lastState?.dialog == dialog) {
                lastState = null
                onDismiss?.invoke()
            }
        }
    }

    /**
     * Subclasses read state but cannot assign it, because update stores it before calling
     * onUpdate, so state already equals the argument inside onUpdate.
     */
    abstract class DialogViewHolder<T> {
        protected var state: T? = null
            private set

        fun update(state: T, dialog: Dialog) {
            this.state = state
            onUpdate(state, dialog)
        }

        protected abstract fun onUpdate(state: T, dialog: Dialog)
    }

    /**
     * Pairs the shown dialog with the state it was built from; lastState holds at most one
     * instance.
     */
    private sealed class ShownState {
        abstract val state: Any
        abstract val dialog: Dialog

        data class Alert(
            override val state: Any,
            override val dialog: AlertDialog,
        ) : ShownState()

        /**
         * layoutRes, type and stateClass form the reuse key that showOrUpdateCustomViewDialog
         * checks, and holder is kept so an update can reach the inflated views.
         */
        data class CustomView<T : Any>(
            override val state: T,
            @LayoutRes val layoutRes: Int,
            val type: Type,
            val holder: DialogViewHolder<T>,
            override val dialog: Dialog,
            val stateClass: KClass<T>,
        ) : ShownState() {
            enum class Type {
                BOTTOM_SHEET,
                ALERT
            }
        }
    }
}
