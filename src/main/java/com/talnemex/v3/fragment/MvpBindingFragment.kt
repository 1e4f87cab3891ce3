package com.talnemex.v3.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpFragmentBase
import com.talnemex.mvp.inflater.RootViewInflater
import com.talnemex.v3.view.ViewContext
import com.talnemex.v3.view.ViewContextImpl

/**
 * An MvpFragment whose view is bound on a ViewContext of its activity, once its layout is inflated.
 */
abstract class MvpBindingFragment<TPresenter : IMvpPresenter<*>, TView> : MvpFragmentBase<TPresenter, TView>() {

    protected abstract fun getLayoutRes(): Int

    protected abstract fun createBindableView(viewContext: ViewContext): TView

    final override fun createMvpView(inflater: RootViewInflater, activity: FragmentActivity): TView {
        inflater.inflateRootView(getLayoutRes())
        return createBindableView(ViewContextImpl(activity))
    }

    /**
     * The arguments, or an empty bundle when none were set.
     */
    protected val argumentsSafe: Bundle
        get() = arguments ?: Bundle()

    /**
     * The activity as the given class, or null when it is none.
     */
    protected fun <T> castActivity(activityClass: Class<T>): T? = activity?.takeIf(activityClass::isInstance)?.let(activityClass::cast)
}
