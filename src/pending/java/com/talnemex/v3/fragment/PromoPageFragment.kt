/*
 * Shows a promo page as a simple list. The fragment takes its title from the arguments, wires the
 * grid, loading indicator and offline label into a PromoPageView with a router, and builds a
 * PromoPagePresenter for the page id.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.data.PageData
import com.talnemex.smartphone.R
import com.talnemex.utils.PageUtil
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PromoPagePresenter
import com.talnemex.v3.view.PromoPageView
import androidx.recyclerview.widget.RecyclerView

class PromoPageFragment: PageMvpFragment<PromoPagePresenter, PromoPageView>() {
    override val layoutRes = R.layout.fragment_simple_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = PageUtil.extractPageTitle(arguments)
    }

    override fun createMvpView(view: View): PromoPageView {

        return PromoPageView(
                grid = view.findViewById<RecyclerView>(R.id.grid),
                loadingIndicator = view.findViewById<ProgressBar>(R.id.loadingIndicator),
                offlineLabel = view.findViewById<TextView>(R.id.offlineLabel),
                router = RouterImpl(activity)
        )
    }

    /**
     * The id comes from a PageData parcel under "item" when there is one, otherwise from the "id"
     * string, and arguments must be non-null.
     */
    override fun createMvpPresenter(): PromoPagePresenter =
            PromoPagePresenter(arguments.getParcelable<PageData>("item")?.id
                    ?: arguments.getString("id"))
}
