/*
 * Binds a promo code field and a submit button to a presenter. User edits are forwarded as text,
 * the button triggers activation, and each presenter state sets loading, enabled, error and field
 * text. When the field text is synced from state, a flag stops that change from echoing back to
 * the presenter. Navigation to the promo products goes through the router.
 */
package com.talnemex.v3.view

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.lib.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.PromoCodePage
import by.a1.common.utils.MayOfflineOrLoading
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.navigation.Router

class PromoCodePageView(
    private val input: TextInputLayout,
    private val submitButton: View,
    private val loadingIndicator: View,
    private val router: Router
) : MvpView<PromoCodePage.Presenter>(), PromoCodePage.View {
    /**
     * Resolved once when the view is constructed and reused for every error display.
     */
    private val errorText = resources.getString(R.string.promo_invalid)

    // Set while the text is updated programmatically, so the presenter is not notified.
    private var ignoreTextChanges = false

    init {
        submitButton.setOnClickListener { presenter?.activatePromo() }
        input.editText?.addOnTextChangedListener { text ->
            if (!ignoreTextChanges) {
                // A null text is reported as an empty string.
                presenter?.onPromoCodeChanged(text ?: "")
            }
        }
    }

    override fun showState(state: MayOfflineOrLoading<PromoCodePage.PromoState>) {
        // Any state that is not Content, such as loading or offline, counts as no content: the
        // indicator shows and the input and button are disabled.
        val content = (state as? MayOfflineOrLoading.Content)?.content
        loadingIndicator.setVisible(content == null)
        input.isEnabled = content != null
        submitButton.isEnabled = content != null && content.activationAvailable
        submitButton.isFocusable = content != null && content.activationAvailable
        // The error clears whenever content is absent or its error flag is not true.
        input.error = if (content?.error == true) errorText else null

        // Text is replaced only when it differs, which avoids resetting the cursor on every state.
        // The flag brackets setText so the listener does not send the value back.
        if (content != null && content.promoCode != input.editText?.text?.toString()) {
            ignoreTextChanges = true
            input.editText?.setText(content.promoCode)
            ignoreTextChanges = false
        }
    }

    override fun goToPromoProducts(code: PromoCodeItem) {
        router.showPromoProducts(code)
    }
}
