/*
 * Fragment base that forwards its view and visibility callbacks to an MvpLifecycle delegate, which
 * attaches the subclass's view to a presenter. onCreateView builds the view through a
 * FragmentViewInflater and reports it, onDestroyView reports its loss, and visibility changes
 * report one combined hidden flag.
 */
package com.talnemex.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.talnemex.mvp.inflater.FragmentViewInflater
import com.talnemex.mvp.inflater.RootViewInflater

abstract class MvpFragmentBase<TPresenter : IMvpPresenter<*>, TView> : Fragment() {

    val presenter get() = delegate.presenter

    protected open val delegate: MvpLifecycle<TPresenter, TView> by lazy {
        MvpLifecycle.withFragmentLifecycle<TPresenter, TView>(this, createPresenter = ::createMvpPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without an attached activity no view is built or reported to the delegate, and an empty
        // placeholder View is returned.
        val activity = activity ?: return View(inflater.context)
        val fragmentInflater = FragmentViewInflater(inflater)
        delegate.onViewCreated(createMvpView(fragmentInflater, activity))
        return fragmentInflater.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        delegate.onViewDestroyed()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        updateHiddenFlag()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateHiddenFlag()
    }

    private fun updateHiddenFlag() {
        // Counts as hidden if either signal says so, e.g. not hidden but with the hint false still
        // gives true.
        delegate.onHiddenChanged(isHidden || !userVisibleHint)
    }

    abstract fun createMvpPresenter(): TPresenter
    protected abstract fun createMvpView(inflater: RootViewInflater, activity: FragmentActivity): TView
}
