/*
 * Has an attached view load the web authentication URL, read from the app config at attach time.
 */
package com.talnemex.v3.presenter;

import com.talnemex.mvp.MvpPresenter;
import com.talnemex.utils.ConfigManager;
import com.talnemex.v3.contract.SignUpWeb;

public class SignUpWebPresenter extends MvpPresenter<SignUpWeb.View> implements SignUpWeb.Presenter {
    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        getView().showPageByUrl(getUrl());
    }

    private String getUrl() {
        return ConfigManager.getConfig().getWebAuthUrl();
    }
}
