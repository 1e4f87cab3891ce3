/*
 * Shows a list of banners as a horizontally looping pager, with an inner DiffAdapter whose clicks
 * open the banner through the router. The adapter is attached only after the first layout gives
 * the list a width, once side padding has been set to centre one banner. bind pushes the new
 * items, and it reattaches the adapter when the list's id changes, which also resets focus to the
 * current position.
 */
package com.talnemex.androidtv.holders

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv

import com.talnemex.androidtv.widget.ExtendedLoopRecyclerViewPager
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addEndSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.leanback.R
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.v3.navigation.Router

class BannersListViewHolder(itemView: View, internal val router: Router) : TypedViewHolder<BannersList>(itemView) {
    internal val list = itemView.findViewById<ExtendedLoopRecyclerViewPager>(R.id.list)
    private val layoutManager = LinearLayoutManagerAndroidTv.horizontalBannersLoop(list.context)
    private val adapter = DiffAdapter.create {
        register<ShortBannerItem>(R.layout.item_banner) { _, itemView ->
            BannerViewHolder(itemView) { router.openBanner(it) }
        }
    }
    internal val bannerWidth = resources.getDimensionPixelSize(R.dimen.banner_width)
    internal var readyToSetAdapter: Boolean = false
    /**
     * Id of the last bound list; a different id forces the adapter to be attached again.
     */
    private var lastId: String? = null

    init {
        list.disableDefaultChangeAnimation()
        list.isNestedScrollingEnabled = false
        list.layoutManager = layoutManager
        list.setHasFixedSize(true)
        val itemSpacing = resources.getDimensionPixelSize(R.dimen.grid_items_divider_size)
        list.addEndSpaceDecoration(itemSpacing, true)

        // The adapter is attached only once the list has been measured, so banners can be centered
        list.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val width = right - left
                // Runs once per holder, because readyToSetAdapter is never set back to false.
                if (width > 0 && !readyToSetAdapter) {
                    // For a width of 1920, a banner width of 1200 and spacing of 20, each side
                    // gets (1920 − 1200) / 2 − 20 = 340.
                    val sidePadding = (width - bannerWidth) / 2 - itemSpacing
                    list.setPadding(sidePadding, list.paddingTop, sidePadding, list.paddingBottom)
                    readyToSetAdapter = true
                    setAdapterIfReady()
                }
            }
        })
    }

    override fun bind(item: BannersList) {
        // Items are given to the adapter before it is attached, so it already has data when the
        // list receives it.
        adapter.showItems(item.items)
        // On the first bind lastId is null, so a non-null id forces the reattach.
        setAdapterIfReady(lastId != item.id)
        lastId = item.id
    }

    private fun setAdapterIfReady(forceResetAdapter: Boolean = false) {
        val shouldResetAdapter = list.adapter != adapter
        // Needs a bound item and a measured list, plus either a missing adapter or a forced reset.
        if (item != null && readyToSetAdapter && (shouldResetAdapter || forceResetAdapter)) {
            list.adapter = adapter
            // Posted so the focus reset runs after the list has handled the new adapter.
            list.post { layoutManager.resetLastFocus(list.currentPosition) }
        }
    }
}
