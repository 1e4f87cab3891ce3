/*
 * Wires up the promo code page. The presenter gets the "code" string from the fragment arguments,
 * or an empty string when there are no arguments or no such key. The view gets the input field,
 * the send button and the loading overlay from fragment_promo_code, plus a router for the hosting
 * activity.
 */
package com.talnemex.androidtv.fragment

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpFragment
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PromoCodePagePresenter
import com.talnemex.v3.view.PromoCodePageView

class PromoCodePageFragment : MvpFragment<PromoCodePagePresenter, PromoCodePageView>() {
    override fun createMvpPresenter(): PromoCodePagePresenter = PromoCodePagePresenter(arguments?.getString("code") ?: "")

    override val layoutRes: Int = R.layout.fragment_promo_code

    override fun createMvpView(view: View, activity: FragmentActivity): PromoCodePageView = PromoCodePageView(
            input = view.findViewById<TextInputLayout>(R.id.input),
            sendButton = view.findViewById<Button>(R.id.sendButton),
            loadingView = view.findViewById<FrameLayout>(R.id.loadingIndicator),
            router = RouterImpl(activity)
    )
}
