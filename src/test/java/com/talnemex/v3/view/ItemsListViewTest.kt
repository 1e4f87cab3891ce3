package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.smartphone.R
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.navigation.Router
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The older lists' grid (ItemsListView over DiffAdapterUtils' vertical grid registry): a page of news still
 * loading shows its items and the loading row, and a tapped news opens its details through the router.
 */
@RunWith(RobolectricTestRunner::class)
class ItemsListViewTest {

    @Test
    fun aLoadingNewsPageShowsItsNewsAndTheLoadingRowAndATapOpensTheNews() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).also { activity.setContentView(it) }
        val opened = mutableListOf<Any>()
        val router = Proxy.newProxyInstance(Router::class.java.classLoader, arrayOf(Router::class.java)) { _, method, args ->
            if (method.name == "showNewsDetails") opened += args[0]
            null
        } as Router
        val news = NewsItem("n-1", "Cup final tonight", "", null, null)

        ItemsListView(list, View(activity), View(activity), router)
            .showState(MayOfflineState(false, ItemsListState(listOf(news), isLoading = true)))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        assertEquals(2, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Cup final tonight", row.findViewById<TextView>(R.id.title).text.toString())
        row.performClick()
        assertEquals(listOf(news), opened)
    }
}
