package com.talnemex.v3.contract

import by.a1.common.content.PlayableContent
import com.talnemex.v3.items.ProductItem

object ProductsByContent {
    interface View {
        val paymentFlowView: PaymentFlow.View

        fun showContentInfo(content: PlayableContent)
        fun showProducts(products: List<ProductItem>)
    }

    interface Presenter
}
