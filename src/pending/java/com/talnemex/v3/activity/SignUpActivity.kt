/*
 * The sign-up screen, using data binding. The view model is bound into the layout, and the
 * presenter is built for the intent's phone number.
 */
package com.talnemex.v3.activity

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import android.os.Bundle

import com.talnemex.smartphone.R
import com.talnemex.utils.BRJava
import com.talnemex.v3.contract.SignUp
import com.talnemex.v3.presenter.SignUpPresenter
import com.talnemex.v3.view.SignUpView
import com.talnemex.v3.view.ViewContextImpl

class SignUpActivity : MvpActivity<SignUpPresenter, SignUp.View>() {

    override fun onBackPressed() {
        // Back does not call super. It only asks the presenter to cancel registration, and it does
        // nothing while no presenter exists.
        mvpPresenter?.cancelRegistration()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.sign_up)
    }

    override fun createMvpPresenter() = SignUpPresenter(phone = getSafeStringExtra("phone"))

    override fun createMvpView(): SignUp.View {
        val binding = DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_sign_up_v3)
        val view = SignUpView(ViewContextImpl(this))
        // The SignUpView is set as the layout's MODEL variable, so the layout's binding
        // expressions refer to this instance.
        binding.setVariable(BRJava.MODEL, view)
        return view
    }
}
