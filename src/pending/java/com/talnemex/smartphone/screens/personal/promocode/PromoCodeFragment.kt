/*
 * Screen for entering and submitting a promo code, whose view model is built from the code passed
 * in the navigation arguments and a dependency scope. The text field is bound two-way to the view
 * model's code, typing is filtered to upper-case allowed characters, and both the submit button
 * and the keyboard's Done action call the same activation method. Item, error, loading and
 * button-enabled streams from the view model are collected while resumed to navigate, show errors
 * and switch the controls.
 */
package com.talnemex.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.SystemClock
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.talnemex.kotlin.extensions.view.prepareForInput
import com.talnemex.smartphone.databinding.FragmentPromoCodeBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.common.ErrorDialogFragment
import com.talnemex.smartphone.util.view.showDialog
import toothpick.ktp.KTP

class PromoCodeFragment : FragmentWithTwoWayBinding<FragmentPromoCodeBinding, PromoCodeViewModel>(
    FragmentPromoCodeBinding::inflate,
    PromoCodeViewModel::class,
    { bundle ->
        val promoCode = Args.fromBundle(bundle).code.orEmpty()
        PromoCodeViewModel(
            promoCode, KTP.openRootScope()
                .openSubScope(PromoCodeViewModel::class.java)
        )
    }
) {

    override fun getToolbar(): Toolbar = binding.accountToolbar

    override fun isInsetsEnabled(): Boolean = true

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        with(binding) {
            // The listener returns whatever the activation call returns, which tells the keyboard
            // whether Done was handled.
            promoCodeInputText.setOnEditorActionListener(this@PromoCodeFragment::handleEditorAction)
            // Ignore clicks that follow the previous one within 400 ms
            var lastClickTime = 0L
            promoCodeSubmit.setOnClickListener {
                // The timestamp is a local captured by the listener, so it starts at zero each
                // time the view is set up and the first tap always passes.
                if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
                lastClickTime = SystemClock.elapsedRealtime()
                viewModel.tryActivatePromocode()
            }
            // Appending keeps any filters the field already has and adds this one after them.
            promoCodeInputText.filters += UppercaseInputFilter()
            promoCodeInputText.prepareForInput()
        }
    }

    private fun handleEditorAction(field: TextView, action: Int, event: KeyEvent?): Boolean {
        // Any other keyboard action returns false so the system applies its default handling.
        return if (action == EditorInfo.IME_ACTION_DONE) {
            viewModel.tryActivatePromocode()
        } else {
            false
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        with(binding) {
            // Binding here, in the view lifecycle callback, ties the two-way link to the current
            // view rather than the fragment.
            promoCodeInputText.bindTo(viewModel.promoCode)

            // Every item emitted by the view model causes one navigation to its item screen.
            viewModel.getPromoCodeItems().collectWhenResumed { item ->
                findNavController().navigate(PromoCodeRoute.toPromoCodeItem(item))
            }

            viewModel.error.collectWhenResumed { error ->
                error?.let {
                    showDialog(this@PromoCodeFragment, ErrorDialogFragment.newInstance(it), "TAG_ERROR")
                }
                promoCodeInputLayout.isErrorEnabled = !error.isNullOrBlank()
                promoCodeInputLayout.error = error?.takeIf { it.isNotBlank() }
            }

            // While loading, the spinner replaces the submit button and the input is disabled, so
            // no new code can be typed or sent.
            viewModel.isLoading.collectWhenResumed {
                promoCodeLoading.isVisible = it
                promoCodeSubmit.isGone = it
                promoCodeInputLayout.isEnabled = !it
            }

            viewModel.getButtonEnabled().collectWhenResumed {
                promoCodeSubmit.isEnabled = it
            }

        }
    }

    // Keeps letters, digits and the allowed symbols, turning letters to upper case
    class UppercaseInputFilter : InputFilter {

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Letters are upper-cased and disallowed characters dropped; for example "ab c"
            // becomes "ABC", whereas "AB1" changes nothing.
            val result = SpannableStringBuilder()
            var needChange = false
            for (char in (source ?: return null)) when {
                char.isLetterOrDigit() || "~!@#\$%^&*()_+-=\"\u2116;:?*|\\/{}[]'.,`<>".contains(char) -> {
                    if (!char.isUpperCase()) {
                        needChange = true
                        result.append(char.uppercaseChar())
                    } else {
                        result.append(char)
                    }
                }
                else -> needChange = true
            }
            // Returning null tells Android to accept the original text unchanged, which keeps its
            // spans intact.
            if (!needChange) return null
            val len = result.length
            // Spans are copied only when there is something to copy into and the source carries
            // them.
            if (len != 0 && source is Spannable) TextUtils.copySpansFrom(
                source as Spanned,
                start.coerceAtMost(len - 1),
                end.coerceAtMost(len),
                null,
                result,
                0
            )
            return result
        }

    }
}
