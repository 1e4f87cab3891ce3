package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.payments.cards.PaymentCardItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The saved cards screen: after an empty list, going offline shows the offline stub alone, without
 * the no-cards stub.
 */
@RunWith(RobolectricTestRunner::class)
class MyCardsViewTest {

    @Test
    fun goingOfflineAfterAnEmptyListHidesTheNoCardsStub() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val noInternetStub = View(activity)
        val noCardsStub = View(activity)
        val view = MyCardsView(View(activity), noInternetStub, noCardsStub, RecyclerView(activity))

        view.showState(ScreenState(ScreenStatus.CONTENT, emptyList<PaymentCardItem>()))
        assertEquals(View.VISIBLE, noCardsStub.visibility)

        view.showState(ScreenState<List<PaymentCardItem>>(ScreenStatus.OFFLINE))
        assertEquals(View.VISIBLE, noInternetStub.visibility)
        assertEquals(View.GONE, noCardsStub.visibility)
    }
}
