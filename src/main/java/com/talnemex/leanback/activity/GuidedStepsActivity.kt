package com.talnemex.leanback.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionTextInput
import androidx.leanback.widget.GuidedActionsStylistExtended
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.leanback.utils.guided.GuidedStep
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.mvp.MvpPresenter

/**
 * A guided screen of the older TV app whose view shows whole [GuidedStep]s: a root step fills the
 * screen's first step in place, any other step is pushed above it and back takes it away.
 */
abstract class GuidedStepsActivity<TPresenter : MvpPresenter<*>, TView> : MvpActivity<TPresenter, TView>(), GuidedStepsHost {

    override val context: Context get() = this

    override fun showGuidedStep(guidedStep: GuidedStep) {
        if (!guidedStep.isRoot) {
            GuidedStepSupportFragment.add(supportFragmentManager, Step().also { it.step = guidedStep }, android.R.id.content)
            return
        }
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val root = supportFragmentManager.findFragmentById(android.R.id.content) as? Step
        if (root == null) {
            GuidedStepSupportFragment.addAsRoot(this, Step().also { it.step = guidedStep }, android.R.id.content)
        } else {
            root.show(guidedStep)
        }
    }

    override fun notifyActionChanged(action: GuidedAction) {
        val step = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(supportFragmentManager) ?: return
        val position = step.actions.indexOf(action)
        if (position >= 0) {
            step.notifyActionChanged(position)
        }
    }

    class Step : GuidedStepSupportFragment() {
        var step: GuidedStep? = null

        // The hosts' themes are AppCompat ones, which name no guided-step theme.
        override fun onProvideTheme() = androidx.leanback.R.style.Theme_Leanback_GuidedStep

        fun show(step: GuidedStep) {
            this.step = step
            actions = step.actions
            guidanceStylist.titleView?.text = step.title
            guidanceStylist.descriptionView?.text = step.message
            guidanceStylist.iconView?.apply {
                setImageDrawable(step.drawable)
                visibility = if (step.drawable == null) View.GONE else View.VISIBLE
            }
        }

        override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
            step?.let { actions.addAll(it.actions) }
        }

        override fun onCreateGuidance(savedInstanceState: Bundle?) =
            GuidanceStylist.Guidance(step?.title, step?.message, null, step?.drawable)

        override fun onGuidedActionClicked(action: GuidedAction) {
            step?.clickListener?.onGuidedActionClick(action)
        }

        override fun onSubGuidedActionClicked(action: GuidedAction): Boolean {
            onGuidedActionClicked(action)
            return super.onSubGuidedActionClicked(action)
        }

        override fun onGuidedActionEditedAndProceed(action: GuidedAction): Long {
            (action as? GuidedActionTextInput)?.notifyLostFocus()
            return super.onGuidedActionEditedAndProceed(action)
        }

        override fun onCreateActionsStylist() = GuidedActionsStylistExtended(null)
    }
}
