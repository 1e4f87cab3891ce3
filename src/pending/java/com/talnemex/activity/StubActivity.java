/*
 * Shows a stub page bound to a connection view and presenter. When the presenter reports the
 * connection restored, it asks CatalogSegmentsManager to show the main page and finishes this
 * activity once that call succeeds.
 */
package com.talnemex.activity;

import androidx.annotation.NonNull;

import com.talnemex.handlers.CatalogSegmentsManager;
import com.talnemex.smartphone.R;
import com.talnemex.v3.activity.MvpBindingActivity;
import com.talnemex.v3.contract.Connection;
import com.talnemex.v3.presenter.ConnectionPresenter;
import com.talnemex.v3.view.ConnectionView;
import com.talnemex.v3.view.ViewContext;

import rx.functions.Action1;

public class StubActivity extends MvpBindingActivity<ConnectionPresenter, Connection.View> {
    @NonNull
    @Override
    protected ConnectionPresenter createMvpPresenter() {
        return new ConnectionPresenter(new ConnectionPresenter.OnConnectionStatusChangedListener() {
            @Override
            public void onConnectionRestored() {
                // finish runs only in doOnSuccess, so this activity stays open if showing the main
                // page does not succeed.
                CatalogSegmentsManager.INSTANCE.showMainPage().doOnSuccess(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        finish();
                    }
                }).subscribe();
            }
        });
    }

    @NonNull
    @Override
    protected Connection.View createBindableView(ViewContext viewContext) {
        return new ConnectionView(viewContext);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.page_stub;
    }
}
