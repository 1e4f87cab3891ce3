/*
 * Tracks one dialog per activity in lastState and decides on each show call whether to reuse the
 * visible dialog or dismiss it and build a new one. Plain alerts are rebuilt unless an equal state
 * is already showing. Custom-view alerts and bottom sheets are reused when their layout, type,
 * theme and state class match, and then only their DialogViewHolder gets the new state. Each
 * creating path calls hide first, and each dismiss listener clears lastState only if its dialog is
 * still the tracked one, so a replaced dialog cannot wipe its successor. Pausing the lifecycle
 * dismisses and forgets the current dialog.
 */
package com.talnemex.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.dialog.AlertDialogState.Result
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.mvp.di.annotations.MvpViewSingleton
import javax.inject.Inject
import kotlin.reflect.KClass

@MvpViewSingleton
class ScreenDialogsHolder @Inject constructor(
    private val context: Activity,
    lifecycleOwner: LifecycleOwner
) {
    /**
     * Null when nothing is tracked; it is replaced whenever a new dialog is built and cleared by
     * hide, pause or the tracked dialog's own dismissal.
     */
    private var lastState: ShownState? = null

    init {
        // Because lastState is cleared right after dismiss, a dismiss listener that runs later
        // finds no matching dialog and skips its onDismiss callback.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                lastState?.dialog?.dismiss()
                lastState = null
            }
        })
    }

    fun showAlertByState(state: AlertDialogState) {
        // Stays NONE unless a button click sets it before the dialog closes, so dismissing by
        // other means reports NONE to onResult.
        var result = Result.NONE
        // The AlertDialogState itself is the key, so repeating the call with an equal state while
        // it is showing leaves the dialog untouched.
        showAlertOnce(state, { state.onResult?.invoke(result) }) {
            setMessage(state.message)
            setTitle(state.title)
            state.positiveButtonText?.let { setPositiveButton(it) { _, _ -> result = Result.POSITIVE } }
            state.negativeButtonText?.let { setNegativeButton(it) { _, _ -> result = Result.NEGATIVE } }
            state.neutralButtonText?.let { setNeutralButton(it) { _, _ -> result = Result.NEUTRAL } }
        }
    }

    fun showAlertOnce(onDismiss: (() -> Unit)? = null, create: AlertDialog.Builder.() -> Unit) {
        // A fresh state object never equals the shown one, so the alert is always recreated
        showAlertOnce(Any(), onDismiss) { create() }
    }

    fun <T : Any> showAlertOnce(
        state: T,
        onDismiss: (() -> Unit)? = null,
        create: AlertDialog.Builder.(state: T) -> Unit
    ) {
        val currentState = lastState
        // Rebuilds when the tracked dialog is not an alert, is no longer showing, or holds an
        // unequal state; e.g. showing state A, a call with A does nothing, a call with B dismisses
        // A and shows B.
        if (currentState !is ShownState.Alert || !currentState.dialog.isShowing || currentState.state != state) {
            hide()
            val dialog = AlertDialog.Builder(context)
                .apply { create(state) }
                .show()
            // The listener compares against lastState rather than assuming it is current, since
            // hide may already have replaced this dialog.
            dialog.setOnDismissListener {
                val isCurrentDialogDismissed = lastState?.dialog == dialog
                if (isCurrentDialogDismissed) {
                    lastState = null
                    onDismiss?.invoke()
                }
            }
            lastState = ShownState.Alert(state, dialog)
        }
    }

    inline fun <reified T : Any> showOrUpdateCustomAlert(
        state: T,
        @LayoutRes layoutRes: Int,
        title: String? = null,
        noinline onDismiss: (() -> Unit)? = null,
        noinline createHolder: (view: View) -> DialogViewHolder<T>
    ) =
        showOrUpdateCustomAlert(state, layoutRes, T::class, title, onDismiss, createHolder)

    fun <T : Any> showOrUpdateCustomAlert(
        state: T,
        @LayoutRes layoutRes: Int,
        stateClass: KClass<T>,
        title: String? = null,
        onDismiss: (() -> Unit)? = null,
        createHolder: (view: View) -> DialogViewHolder<T>
    ) {
        // Alerts always pass theme 0, so between alert calls the theme never causes a rebuild.
        showOrUpdateCustomViewDialog(
            state,
            layoutRes,
            ShownState.CustomView.Type.ALERT,
            stateClass,
            0,
            onDismiss,
            createDialog = { createView ->
                val builder = AlertDialog.Builder(context)
                builder.setView(createView(builder.context))
                    .setTitle(title)
                    .create()
            },
            createHolder = createHolder
        )
        (lastState?.dialog as? AlertDialog)?.setTitle(title)
    }

    inline fun <reified T : Any> showOrUpdateBottomSheet(
        state: T,
        @LayoutRes layoutRes: Int,
        @StyleRes themeRes: Int = 0,
        noinline onDismiss: (() -> Unit)? = null,
        noinline createHolder: (view: View) -> DialogViewHolder<T>
    ) {
        showOrUpdateBottomSheet(state, layoutRes, themeRes, T::class, onDismiss, createHolder)
    }

    fun <T : Any> showOrUpdateBottomSheet(
        state: T,
        @LayoutRes layoutRes: Int,
        @StyleRes themeRes: Int,
        stateClass: KClass<T>,
        onDismiss: (() -> Unit)? = null,
        createHolder: (view: View) -> DialogViewHolder<T>
    ) {
        showOrUpdateCustomViewDialog(
            state,
            layoutRes,
            ShownState.CustomView.Type.BOTTOM_SHEET,
            stateClass,
            themeRes,
            onDismiss,
            createDialog = { createView ->
                BottomSheetDialog(context, themeRes)
                    .apply {
                        // Inside apply, context resolves to the dialog's own context, so the
                        // inflated layout uses the sheet's theme.
                        setContentView(createView(context))
                        // The sheet container exists only after setContentView; forcing
                        // STATE_EXPANDED opens it at full height.
                        val behavior = BottomSheetBehavior.from(
                            this.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
                        )
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
            },
            createHolder = createHolder
        )
    }

    private fun <T : Any> showOrUpdateCustomViewDialog(
        state: T,
        @LayoutRes layoutRes: Int,
        type: ShownState.CustomView.Type,
        stateClass: KClass<T>,
        @StyleRes themeRes: Int = 0,
        onDismiss: (() -> Unit)? = null,
        createDialog: (createView: (context: Context) -> View) -> Dialog,
        createHolder: (view: View) -> DialogViewHolder<T>
    ) {
        // The cast checks only for CustomView, not its type argument; the stateClass comparison
        // below is what keeps the holder's type consistent.
        @Suppress("UNCHECKED_CAST")
        val currentState = lastState as? ShownState.CustomView<T>

        // Any mismatch rebuilds; e.g. a bottom sheet with the same layout but a different themeRes
        // is dismissed and recreated, while identical keys only push the new state.
        if (currentState == null || !currentState.dialog.isShowing
            || currentState.layoutRes != layoutRes
            || currentState.type != type
            || currentState.themeRes != themeRes
            || currentState.stateClass != stateClass
        ) {
            Log.d(this) { "create new dialog $type, $stateClass, $lastState" }
            hide()
            // Filled from inside the view factory; if createDialog never calls createView, it
            // stays null and nothing is shown or tracked.
            var holder: DialogViewHolder<T>? = null
            val dialog = createDialog { context ->
                FrameLayout(context).apply {
                    inflateAndAttach(layoutRes)
                    holder = createHolder(this)
                }
            }
            val savedHolder = holder
            if (savedHolder != null) {
                // Pushed before show so the first frame already reflects the state.
                savedHolder.update(state)
                // Same guard as for plain alerts: only the tracked dialog may clear lastState and
                // fire onDismiss.
                dialog.setOnDismissListener {
                    val isCurrentDialogDismissed = lastState?.dialog == dialog
                    if (isCurrentDialogDismissed) {
                        lastState = null
                        onDismiss?.invoke()
                    }
                }
                dialog.show()
                lastState = ShownState.CustomView(
                    state,
                    layoutRes,
                    type,
                    savedHolder,
                    themeRes,
                    dialog,
                    stateClass
                )
            }
        } else {
            Log.d(this) { "update existing dialog $type, $stateClass" }
            // The copy keeps the same dialog and holder, so the dismiss listener set at creation
            // still matches it.
            currentState
                .copy(state = state)
                .also {
                    @Suppress("UNCHECKED_CAST")
                    val holder = it.holder as DialogViewHolder<Any>
                    holder.update(state)
                    lastState = it
                }
        }
    }

    /**
     * Also used before each rebuild; since lastState is cleared, a later dismiss callback of the
     * old dialog does not fire its onDismiss.
     */
    fun hide() {
        Log.d(this) { "hide $lastState" }
        lastState?.dialog?.dismiss()
        lastState = null
    }

    /**
     * For the untyped showAlertOnce this is the fresh placeholder object, not a meaningful state.
     */
    val currentState
        get() = lastState?.state

    @Suppress("MemberVisibilityCanBePrivate")
    abstract class DialogViewHolder<T> {
        protected var state: T? = null
            private set

        fun update(state: T) {
            this.state = state
            onUpdate(state)
        }

        protected abstract fun onUpdate(state: T)
    }

    /**
     * Holds what is shown plus everything the reuse checks compare.
     */
    private sealed class ShownState {
        abstract val state: Any
        abstract val dialog: Dialog

        data class Alert(
            override val state: Any,
            override val dialog: Dialog
        ) : ShownState()

        /**
         * Fields other than state and holder form the reuse key; state is swapped via copy on
         * updates.
         */
        data class CustomView<T : Any>(
            override val state: T,
            @LayoutRes val layoutRes: Int,
            val type: Type,
            val holder: DialogViewHolder<T>,
            @StyleRes val themeRes: Int,
            override val dialog: Dialog,
            val stateClass: KClass<T>
        ) : ShownState() {
            enum class Type {
                BOTTOM_SHEET,
                ALERT
            }
        }
    }
}
