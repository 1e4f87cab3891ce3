/*
 * Shows a vertical list of content summaries, with a loading indicator, driven by states that the
 * view model emits. initializeView wires the recycler view once. After that, each call to render
 * updates the indicator and, for a Loaded state, passes the items to the adapter.
 */
package com.talnemex.leanback.activity.summary

import adapters.ViewSummaryAdapter
import adapters.ViewSummaryCallback
import adapters.ViewSummaryDiffCallback
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.mvvm.base.ActivityBindingDelegate
import com.talnemex.mvvm.base.MvvmActivity
import databinding.ActivityViewSummaryBinding
import decorations.SpaceItemDecoration
import leanback.R

class ViewSummaryActivity :
    MvvmActivity<ActivityViewSummaryBinding, ViewSummaryViewModel, ViewSummaryState>(),
    ViewSummaryCallback {
    override val viewModel by viewModels<ViewSummaryViewModel>()
    override val binding: ActivityViewSummaryBinding by ActivityBindingDelegate { activity: AppCompatActivity ->
        ActivityViewSummaryBinding.inflate(activity.layoutInflater)
    }
    /**
     * The adapter is built when the activity is constructed, with this activity as its callback,
     * so it already exists when setupRecyclerView attaches it.
     */
    private val adapter = ViewSummaryAdapter(this, ViewSummaryDiffCallback())

    private fun ActivityViewSummaryBinding.setupRecyclerView() {
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The qualifier is needed because inside apply a bare adapter would resolve to the
            // RecyclerView's own property.
            adapter = this@ViewSummaryActivity.adapter
            // Only the top gap is set, the other sides keep their defaults
            addItemDecoration(SpaceItemDecoration(top = resources.getDimensionPixelOffset(R.dimen.item_spacing)))
        }
    }

    private fun ActivityViewSummaryBinding.showItems(items: List<ViewSummaryState.Loaded.ContentSummary>) {
        // The data container is only ever shown here and is never hidden again by this activity.
        data.visibility = View.VISIBLE
        adapter.setItems(items)
    }

    private fun ActivityViewSummaryBinding.showLoading(isLoading: Boolean) {
        loadingIndicator.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.setupRecyclerView()
    }

    override fun render(dataState: ViewSummaryState) {
        super.render(dataState)
        // The indicator is visible only for Loading, and every other state hides it.
        binding.showLoading(dataState is ViewSummaryState.Loading)
        // States other than Loaded leave the previously set items in the adapter.
        if (dataState is ViewSummaryState.Loaded) {
            binding.showItems(dataState.items)
        }
    }
}
