package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.talnemex.activity.PageContainerActivity
import com.talnemex.fragment.IPageFragment
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpFragment
import com.talnemex.smartphone.R

/**
 * A content page of a PageContainerActivity built as an MvpFragment: it tells the container each
 * time it resumes, with its title, its toolbar (when the layout has one) and its back button.
 */
abstract class PageMvpFragment<TPresenter : IMvpPresenter<*>, TView> : MvpFragment<TPresenter, TView>(), IPageFragment {
    override var title: String? = null
        protected set

    final override var toolbar: Toolbar? = null
        private set

    override var isBackButtonVisible: Boolean = false
        protected set

    protected fun setTitle(@StringRes resId: Int) {
        title = getString(resId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
    }

    override fun onResume() {
        super.onResume()
        (activity as? PageContainerActivity)?.onPageResumed(this)
    }
}
