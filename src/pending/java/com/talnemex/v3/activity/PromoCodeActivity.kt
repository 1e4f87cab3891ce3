/*
 * Sets up the promo-code screen. It inflates the layout and looks up the progress bar, promo-code
 * input, products list and activate button. It then hands them to the page view, which is paired
 * with a presenter built without arguments.
 */
package com.talnemex.v3.activity

import com.google.android.material.textfield.TextInputLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.Button
import android.widget.ProgressBar

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.PromoCodePage
import com.talnemex.v3.presenter.PromoCodePagePresenter
import com.talnemex.v3.view.PromoCodePageView

class PromoCodeActivity: MvpActivity<PromoCodePagePresenter, PromoCodePage.View>() {

    override fun createMvpPresenter(): PromoCodePagePresenter {
        return PromoCodePagePresenter()
    }

    override fun createMvpView(): PromoCodePage.View {
        // The layout must be inflated first; otherwise the findViewById lookups below find nothing
        // and return null.
        setContentView(R.layout.activity_promo)
        val progressView = findViewById<ProgressBar>(R.id.progress)
        val promoCodeView = findViewById<TextInputLayout>(R.id.promoCode)
        val productsList = findViewById<RecyclerView>(R.id.productsList)
        val activateButton = findViewById<Button>(R.id.activatePromo)

        return PromoCodePageView(this, progressView, promoCodeView, productsList, activateButton)
    }
}
