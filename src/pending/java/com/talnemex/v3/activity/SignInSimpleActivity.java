/*
 * Fills in the three hooks that SignInBaseActivity calls: the layout resource, the bindable view
 * and the presenter.
 */
package com.talnemex.v3.activity;

import androidx.annotation.NonNull;

import com.talnemex.smartphone.R;
import com.talnemex.v3.contract.SignInSimple;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.v3.presenter.SignInSimplePresenter;
import com.talnemex.v3.view.SignInSimpleView;
import com.talnemex.v3.view.ViewContext;

/**
 * Sign-in screen that pairs SignInSimplePresenter with a view whose navigation goes through a
 * router bound to this activity.
 */
public class SignInSimpleActivity extends SignInBaseActivity<SignInSimplePresenter, SignInSimple.View> {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_page_sign_in_simple;
    }

    @NonNull
    @Override
    protected SignInSimple.View createBindableView(ViewContext viewContext) {
        // Each call builds a new RouterImpl from this activity and passes it to the view along
        // with the supplied context.
        return new SignInSimpleView(viewContext, new RouterImpl(this));
    }

    @NonNull
    @Override
    protected SignInSimplePresenter createMvpPresenter() {
        // Each call returns a new presenter, and the NonNull annotation promises the base class a
        // non-null result.
        return new SignInSimplePresenter();
    }
}
