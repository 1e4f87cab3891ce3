package com.talnemex.v3.activity

import com.talnemex.mvp.MvpPresenter

/**
 * The base of the sign-in screens.
 */
abstract class SignInBaseActivity<TPresenter : MvpPresenter<*>, TView> : MvpBindingActivity<TPresenter, TView>()
