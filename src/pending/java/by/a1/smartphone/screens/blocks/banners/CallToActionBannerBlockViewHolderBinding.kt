/*
 * Binds a block of call-to-action banners to a horizontal DiscreteScrollView. A single adapter,
 * built from the router and the analytics id supplier, is attached once in init, and each bind
 * only replaces its items, so the same adapter and scroll view are reused across rebinds.
 */
package by.a1.smartphone.screens.blocks.banners

import androidx.recyclerview.widget.RecyclerView
import by.a1.common.content.banners.items.CallToActionBannersList
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemBannersBlockBinding
import by.a1.smartphone.screens.createHorizontalCardsAdapter
import by.a1.smartphone.screens.main.Router
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.utils.Log
import com.yarolegovich.discretescrollview.DiscreteScrollView

class CallToActionBannerBlockViewHolderBinding(
    binding: ItemBannersBlockBinding,
    router: Router,
    pageAnalyticId: () -> String,
) : ViewBindingViewHolder<ItemBannersBlockBinding, CallToActionBannersList>(
    binding
) {
    private val listAdapter: DiffAdapter = createHorizontalCardsAdapter(router, pageAnalyticId)

    init {
        with(binding.list) {
            disableDefaultChangeAnimation()
            setNestedScrollingEnabled(false)

            // Keeps two extra items laid out beyond the visible one, so neighbouring banners are
            // ready before they scroll in.
            setOffscreenItems(2)
            setHasFixedSize(true)

            adapter = listAdapter
        }

    }

    override fun bind(item: CallToActionBannersList) {
        listAdapter.showItems(item.items)
        Log.d(this, "launching autoscroll this=$this")
    }
}
