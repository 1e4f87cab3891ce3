package com.talnemex.v3.contract

object PromoPage {
    interface View {
        val list: ItemsList.View
    }

    interface Presenter {
        fun onBannersScrolledTo(position: Int)
    }
}
