/*
 * Shows the view summary as a vertical list with spacing between items. It renders whatever state
 * the view model produces: the loading indicator is visible only for Loading, and Content reveals
 * the data container and submits the items. This screen has no start or stop step, because the
 * view model loads its data once, when it is created.
 */
package com.talnemex.androidtv.activity.summary

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.core.MvvmBaseActivity
import com.talnemex.leanback.databinding.ActivityViewSummaryBinding
import com.talnemex.mvvm.base.ActivityBindingDelegate
import decorations.LinearSpacingDecoration
import res.DimenRes
import summarylist.ViewSummaryAdapter
import summarylist.ViewSummaryItemFactory
import summarylist.ViewSummaryView

class ViewSummaryActivity : MvvmBaseActivity<ActivityViewSummaryBinding, ViewSummaryViewModel, ViewSummaryState>(),
    ViewSummaryView {
    override val binding: ActivityViewSummaryBinding by ActivityBindingDelegate { activity: AppCompatActivity ->
        ActivityViewSummaryBinding.inflate(activity.layoutInflater)
    }
    override val viewModel: ViewSummaryViewModel by viewModels()

    private val adapter = ViewSummaryAdapter(this, ViewSummaryItemFactory())

    /**
     * The data container is made visible only here, so until the first Content it keeps the
     * visibility that the layout gives it.
     */
    private fun setItems(list: List<ViewSummaryState.Content.ViewSummaryItem>) {
        with(binding) {
            data.visibility = View.VISIBLE
            adapter.submitList(list)
        }
    }

    private fun showLoading(show: Boolean) = with(binding) {
        // GONE rather than INVISIBLE, so the indicator frees its space in the layout once loading
        // is over.
        loadingIndicator.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun initRecycler() = with(binding.list) {
        // The list scrolls vertically and is not reversed, and the vertical gap between items
        // comes from a dimension resource.
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = this@ViewSummaryActivity.adapter
        addItemDecoration(
            LinearSpacingDecoration(
                spacingVertical = resources.getDimensionPixelOffset(DimenRes.watch_history_item_spacing)
            )
        )
    }

    override fun onInitializationFinished(savedInstanceState: Bundle?) {
        super.onInitializationFinished(savedInstanceState)
        initRecycler()
    }

    override fun render(dataState: ViewSummaryState) {
        // States other than Loading and Content only hide the indicator and leave the list as it
        // was.
        super.render(dataState)
        showLoading(dataState is ViewSummaryState.Loading)

        if (dataState is ViewSummaryState.Content) {
            setItems(dataState.items)
        }
    }
}
