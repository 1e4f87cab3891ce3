/*
 * Lets the user enter a promo code, sends each edit to PromoCodeViewModel and draws the states it
 * posts. initData fills the field, creates the router and attaches listeners. renderState toggles
 * the loading indicator and drives the button and error text from Data. On Success it hides the
 * keyboard and opens the success screen.
 */
package com.talnemex.androidtv.fragment.promocode

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.fragment.app.viewModels
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.kotlin.extensions.view.onTextChanged
import com.talnemex.mvvm.base.MvvmFactoryFragment
import com.talnemex.mvvm.base.ViewBindingDelegate
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.navigation.RouterImpl
import databinding.PromoCodeBinding
import res.R

class PromoCodeFragment : MvvmFactoryFragment<PromoCodeBinding, PromoCodeState, PromoCodeViewModel>() {
    override val binding: PromoCodeBinding by ViewBindingDelegate { fragment ->
        PromoCodeBinding.inflate(fragment.layoutInflater)
    }
    override val viewModel: PromoCodeViewModel by viewModels()
    private var router: Router? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        with(binding) {
            // A "code" argument wins over the stored code. It is passed to the view model by hand
            // because the text listener is attached only later, in initListeners, so this setText
            // does not reach onCodeChanged.
            val code = arguments?.getString("code")
            if (code != null) {
                viewModel.onCodeChanged(code)
                promoCodeInputLayout.editText?.setText(code)
            } else if (viewModel.promoCode.isNotEmpty()) {
                promoCodeInputLayout.editText?.setText(viewModel.promoCode)
            }

            // The button starts disabled, and only a Data state with submitEnabled turns it on.
            btnActivate.isEnabled = false
            // The router exists only after this line, and router?. in renderState skips navigation
            // while it is still null.
            router = RouterImpl(requireActivity())

            initListeners()
        }
    }

    override fun renderState(dataState: PromoCodeState) {
        super.renderState(dataState)
        // The indicator is shown only for Loading, and every other state hides it.
        showLoading(dataState is PromoCodeState.Loading)
        when (dataState) {
            is PromoCodeState.Data -> updateSubmitState(dataState.submitEnabled, dataState.hasError)
            is PromoCodeState.Success -> {
                binding.promoCodeInputLayout.editText?.hideKeyboard()
                router?.showPromoSuccess(dataState.result)
            }
            PromoCodeState.Loading, PromoCodeState.Idle -> {
                // nothing todo
            }
        }
    }

    /**
     * Enabling also makes the button focusable. Disabling leaves isFocusable as it was.
     */
    private fun updateSubmitState(submitEnabled: Boolean, showError: Boolean) {
        with(binding) {
            if (submitEnabled) {
                btnActivate.isEnabled = submitEnabled
                btnActivate.isFocusable = submitEnabled
            } else {
                btnActivate.isEnabled = false
            }

            // A null error clears any message shown by an earlier failed attempt.
            promoCodeInputLayout.error =
                if (showError) resources.getString(R.string.promo_code_activation_error) else null
        }
    }

    private fun showLoading(isLoading: Boolean) {
        binding.loadingIndicator.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun initListeners() {
        with(binding) {
            btnActivate.setOnClickListener(::onActivateClick)
            promoCodeInputLayout.editText?.apply {
                // AllCaps uppercases typed input. The filter is set after the seeding setText in
                // initData, so a seeded code keeps its original case.
                filters = arrayOf(InputFilter.AllCaps())
                // Null text is passed on as "", which isValidCode treats as invalid.
                onTextChanged { viewModel.onCodeChanged(it.orEmpty()) }
            }
        }
    }

    private fun onActivateClick(v: View) {
        viewModel.activatePromo()
    }
}
