package by.a1.smartphone.screens.blocks.banners

import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.TypedViewHolder
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter

/**
 * The banner list's InfiniteScrollAdapter that also passes the wrapped adapter's range changes on,
 * so a banner that changes in place is rebound without rebuilding the whole list.
 */
class InfinityAdapterWithNotifyRange(
    adapter: RecyclerView.Adapter<TypedViewHolder<*>>,
) : InfiniteScrollAdapter<TypedViewHolder<*>>(adapter) {

    init {
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart, itemCount)

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                notifyItemRangeChanged(positionStart, itemCount, payload)

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                notifyItemRangeInserted(positionStart, itemCount)

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                notifyItemRangeRemoved(positionStart, itemCount)
        })
    }
}
