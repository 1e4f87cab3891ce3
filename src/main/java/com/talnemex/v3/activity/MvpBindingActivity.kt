package com.talnemex.v3.activity

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.view.ViewContext
import com.talnemex.v3.view.ViewContextImpl

/**
 * An MvpActivity whose view is bound on a ViewContext of this activity, once its layout is set.
 */
abstract class MvpBindingActivity<TPresenter : MvpPresenter<*>, TView> : MvpActivity<TPresenter, TView>() {

    protected abstract fun getLayoutRes(): Int

    protected abstract fun createBindableView(viewContext: ViewContext): TView

    final override fun createMvpView(): TView {
        setContentView(getLayoutRes())
        return createBindableView(ViewContextImpl(this))
    }
}
