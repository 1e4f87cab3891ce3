/*
 * Shows a VOD description that switches between a short and a full text, with a details list shown
 * only in the expanded state. When collapsible, tapping the description flips expanded and
 * reapplies visibility; otherwise it starts expanded and no tap handler is set. update fills both
 * texts and the details list, then applies the current state.
 */
package by.a1.smartphone.screens.contentDetails.holders

import androidx.core.view.isVisible
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.contentDetails.InfoDetailItem
import by.a1.common.content.contentDetails.getDetailsList
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemVodContentDescriptionBinding
import by.a1.smartphone.databinding.ItemVodDetailBinding
import by.a1.smartphone.util.details.DetailsUtils
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation

class VodContentDescriptionHolder(
    binding: ItemVodContentDescriptionBinding,
    private val isCollapsible: Boolean = true
) {
    /**
     * Each InfoDetailItem is rendered from item_vod_detail through VodDetailViewHolder.
     */
    private val infoDetailItemAdapter = DiffAdapter.create {
        register<InfoDetailItem>(R.layout.item_vod_detail) {
            VodDetailViewHolder(ItemVodDetailBinding.bind(it))
        }
    }

    private val desc = binding.description
    private val fullDescription = binding.fullDescription
    private val shortDescription = binding.shortDescription
    private val detailsRecyclerView = binding.detailsRecyclerView

    /**
     * Starts collapsed only when collapsible; a non-collapsible holder always stays expanded.
     */
    private var expanded = !isCollapsible

    init {
        if (isCollapsible) desc.setOnClickListener {
            expanded = !expanded
            updateState()
        }
        detailsRecyclerView.apply {
            // The list does not take part in nested scrolling and is not fixed-size, since its
            // height follows the number of items.
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            layoutManager = DetailsUtils.verticalLayoutManager(context)
            disableDefaultChangeAnimation()
            adapter = infoDetailItemAdapter
        }
    }

    fun update(string: CharSequence, baseVodInfo: BaseVodInfo?) {
        fullDescription.text = string
        shortDescription.text = string
        // Null info keeps whatever items the adapter already shows.
        baseVodInfo?.let { infoDetailItemAdapter.showItems(it.getDetailsList()) }
        updateState()
    }

    private fun updateState() {
        fullDescription.isVisible = expanded
        detailsRecyclerView.isVisible = expanded
        shortDescription.isVisible = !expanded
    }
}
