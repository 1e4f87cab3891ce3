// Stand-in for DiscreteScrollView's InfiniteScrollAdapter (see DiscreteScrollView.kt): shows the
// wrapped adapter's items.
package com.yarolegovich.discretescrollview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class InfiniteScrollAdapter<T : RecyclerView.ViewHolder>(
    private val wrapped: RecyclerView.Adapter<T>,
) : RecyclerView.Adapter<T>() {

    init {
        wrapped.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T = wrapped.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: T, position: Int) = wrapped.onBindViewHolder(holder, position)

    override fun getItemViewType(position: Int): Int = wrapped.getItemViewType(position)

    override fun getItemCount(): Int = wrapped.itemCount

    override fun onViewRecycled(holder: T) = wrapped.onViewRecycled(holder)
}
