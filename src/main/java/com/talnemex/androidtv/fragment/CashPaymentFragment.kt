/*
 * Shows a cash payment in a web view. The presenter is built from the serialized payment argument,
 * and the view wraps the web view together with its progress and no internet views.
 */
package com.talnemex.androidtv.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpFragment
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.presenter.CashPaymentPresenter
import com.talnemex.v3.view.CashPaymentView

/**
 * Fragment showing cash payment in a web view.
 * Expects `payment` argument to be Serializable [IndirectPaymentItem]
 */
class CashPaymentFragment : MvpFragment<CashPaymentPresenter, CashPaymentView>() {
    override val layoutRes: Int = R.layout.activity_simple_web_view

    override fun createMvpPresenter(): CashPaymentPresenter {
        // If the argument is missing or holds another type, the cast yields null and the following
        // !! throws while the presenter is being created.
        val payment = arguments?.getSerializable("payment") as? IndirectPaymentItem
        return CashPaymentPresenter(payment!!)
    }

    override fun createMvpView(view: View, activity: FragmentActivity) = CashPaymentView(
        webView = view.findViewById(R.id.webView),
        progressView = view.findViewById(R.id.progress),
        noInternetView = view.findViewById(R.id.noInternetView)
    )
}
