/*
 * Base fragment for guided screens hosted in a FragmentsFlowActivity. onCreate sets the fragment
 * transitions. createMvpView builds a GuidedScreenHolder over the inflated guided layout and
 * passes it to the subclass through createGuidedMvpView. The hosting activity both renders the
 * screen background and receives back presses from the holder.
 */
package com.talnemex.androidtv.guided

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.talnemex.androidtv.R
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.core.FragmentsFlowActivity
import com.talnemex.androidtv.transitions.CompatFragmentEnterTransitionHelper
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpFragment

abstract class GuidedScreenFragment<TPresenter : IMvpPresenter<*>, TView> : MvpFragment<TPresenter, TView>() {
    override val layoutRes: Int = R.layout.guided_screen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The same guided_enter transition plays when this fragment appears and when it is popped
        // off. Screens that cover it, or that it returns over, use the platform fade instead.
        enterTransition = TransitionInflater.from(context).inflateTransition(R.transition.guided_enter)
        returnTransition = TransitionInflater.from(context).inflateTransition(R.transition.guided_enter)

        exitTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.fade)
        reenterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.fade)
    }

    /**
     * Override this method to create your MVP view. The given holder must be used to render UI
     */
    abstract fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder): TView

    /**
     * Final so that subclasses supply their view only through createGuidedMvpView and always get a
     * holder wired to the host activity.
     */
    final override fun createMvpView(view: View, activity: FragmentActivity): TView {
        // The host must be a FragmentsFlowActivity that also implements CanRenderScreenBackground.
        // If it is not, either cast throws ClassCastException when the view is created.
        val flowActivity = activity as FragmentsFlowActivity
        return createGuidedMvpView(
            activity,
            GuidedScreenHolder(
                root = view.findViewById(R.id.root),
                enterTransitionHelper = CompatFragmentEnterTransitionHelper(this),
                canRenderScreenBackground = flowActivity as CanRenderScreenBackground,
                onBack = { flowActivity.onBackPressed() },
            )
        )
    }
}
