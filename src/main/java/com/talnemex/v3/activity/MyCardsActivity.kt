/*
 * Hosts the saved-cards screen by pairing a MyCardsPresenter with a MyCardsView. The view is built
 * from the inflated layout's loading indicator, the no-internet and no-cards stub texts, and the
 * card list.
 */
package com.talnemex.v3.activity

import android.widget.TextView

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.MyCards
import com.talnemex.v3.presenter.MyCardsPresenter
import com.talnemex.v3.view.MyCardsView
import com.talnemex.widgets.AppCompatProgressBar
import com.talnemex.widgets.RecyclerViewTv6

class MyCardsActivity : MvpActivity<MyCardsPresenter, MyCards.View>() {
    override fun createMvpPresenter() = MyCardsPresenter()

    override fun createMvpView(): MyCards.View {
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_my_cards)
        return MyCardsView(
                loadingIndicator = findViewById<AppCompatProgressBar>(R.id.loadingIndicator),
                noInternetStub = findViewById<TextView>(R.id.noInternetStub),
                noCardsStub = findViewById<TextView>(R.id.noCardsStub),
                list = findViewById<RecyclerViewTv6>(R.id.list)
        )
    }
}
