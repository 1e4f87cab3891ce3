package com.talnemex.leanback.activity

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.leanback.utils.guided.Dialog
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.utils.guided.GuidedView
import com.talnemex.mvp.MvpPresenter
import rx.Single

/**
 * A guided screen of the older TV app: the view that [createView] builds on this [GuidedScreen]
 * fills one guided step, and hears the step's clicks and focus.
 */
abstract class GuidedMvpActivity<TPresenter : MvpPresenter<*>, TView : GuidedView> :
    MvpActivity<TPresenter, TView>(), GuidedScreen {

    private val step = Step()
    private var actions: List<GuidedAction> = emptyList()
    private var guidance = Guidance()

    override val activity: Activity get() = this

    abstract fun createView(screen: GuidedScreen): TView

    abstract fun createPresenter(): TPresenter

    final override fun createMvpPresenter(): TPresenter = createPresenter()

    final override fun createMvpView(): TView {
        GuidedStepSupportFragment.addAsRoot(this, step, android.R.id.content)
        return createView(this)
    }

    override fun updateGuidance(guidance: Guidance) {
        this.guidance = guidance
        // Before the step has its views, onCreateGuidance reads the stored guidance instead.
        step.guidanceStylist.apply {
            titleView?.text = guidance.title
            descriptionView?.text = guidance.description
            breadcrumbView?.text = guidance.breadcrumb
            iconView?.setImageDrawable(guidance.icon)
        }
    }

    override fun updateActions(actions: List<GuidedAction>) {
        this.actions = actions
        step.actions = actions
    }

    override fun openInEditMode(action: GuidedAction) {
        step.openInEditMode(action)
    }

    override fun setSelected(action: GuidedAction) {
        step.selectedActionPosition = step.findActionPositionById(action.id)
    }

    /**
     * Emits true for the positive button, false for the negative one or a cancel.
     */
    override fun showDialog(dialog: Dialog): Single<Boolean> = Single.create { subscriber ->
        AlertDialog.Builder(this)
            .setTitle(dialog.title)
            .setMessage(dialog.message)
            .setPositiveButton(dialog.positiveText) { _, _ -> subscriber.onSuccess(true) }
            .setNegativeButton(dialog.negativeText) { _, _ -> subscriber.onSuccess(false) }
            .setOnCancelListener { subscriber.onSuccess(false) }
            .show()
    }

    class Step : GuidedStepSupportFragment() {
        private val screen get() = activity as GuidedMvpActivity<*, *>

        // The screens' themes are AppCompat ones, which name no guided-step theme.
        override fun onProvideTheme() = androidx.leanback.R.style.Theme_Leanback_GuidedStep

        override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
            actions.addAll(screen.actions)
        }

        override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance =
            screen.guidance.let {
                GuidanceStylist.Guidance(it.title, it.description?.toString(), it.breadcrumb, it.icon)
            }

        override fun onGuidedActionClicked(action: GuidedAction) {
            screen.mvpView.onActionClicked(action)
        }

        override fun onGuidedActionFocused(action: GuidedAction) {
            screen.mvpView.onActionFocused(action)
        }
    }
}
