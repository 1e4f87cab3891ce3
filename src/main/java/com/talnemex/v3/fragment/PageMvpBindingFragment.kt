/*
 * Base class for MVP binding fragments shown as pages inside a PageContainerActivity. It exposes
 * title, toolbar and back-button state through IPageFragment and reports itself to the container
 * on every resume. It also keeps its root view's visibility in step with its hidden state.
 * Subclasses set the title and back-button flag through the protected setters.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import android.view.View
import com.talnemex.activity.PageContainerActivity
import com.talnemex.fragment.IPageFragment
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.smartphone.R

abstract class PageMvpBindingFragment<TPresenter : IMvpPresenter<*>, TView> : MvpBindingFragment<TPresenter, TView>(), IPageFragment {
    override var title: String? = null
        protected set

    final override var toolbar: Toolbar? = null
        private set

    override var isBackButtonVisible: Boolean = false
        protected set
    private var pageContainer: PageContainerActivity? = null

    /**
     * getString needs the fragment to be attached, so call this only once a context is available.
     */
    protected fun setTitle(@StringRes resId: Int) {
        title = getString(resId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When pageContainer is null, onResume notifies no one.
        pageContainer = castActivity(PageContainerActivity::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The value is null when the layout has no R.id.toolbar.
        toolbar = view.findViewById(R.id.toolbar)

        // onHiddenChanged fires only on changes, so a fragment that is already hidden when its
        // view is created must apply that state here.
        this.view?.setVisible(!isHidden)
    }

    override fun onResume() {
        super.onResume()
        pageContainer?.onPageResumed(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        view?.setVisible(!hidden)
    }
}
