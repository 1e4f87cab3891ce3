/*
 * Supplies the layout, view and presenter that the MvpBindingActivity base wires together for the
 * web sign-up screen; each factory method returns a new instance and the class holds no state of
 * its own.
 */
package com.talnemex.v3.activity;

import androidx.annotation.NonNull;

import com.talnemex.smartphone.R;
import com.talnemex.v3.contract.SignUpWeb;
import com.talnemex.v3.presenter.SignUpWebPresenter;
import com.talnemex.v3.view.SignUpWebView;
import com.talnemex.v3.view.ViewContext;

public class SignUpWebActivity extends MvpBindingActivity<SignUpWebPresenter, SignUpWeb.View> {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_sign_up_web;
    }

    @NonNull
    @Override
    protected SignUpWeb.View createBindableView(ViewContext viewContext) {
        return new SignUpWebView(viewContext);
    }

    @NonNull
    @Override
    protected SignUpWebPresenter createMvpPresenter() {
        return new SignUpWebPresenter();
    }
}
