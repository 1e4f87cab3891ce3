/*
 * Binds one header row of the downloads list. The title shows either a season number or a
 * downloaded/in-progress label, depending on the kind of group. The row takes taps and shows a
 * delete mark only while selection mode is on.
 */
package by.a1.smartphone.screens.downloads.list.holders

import android.view.View

import by.a1.common.features.selection.Downloads
import by.a1.common.features.selection.DownloadsType
import by.a1.common.features.selection.Season
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemDownloadsHeaderBinding
import by.a1.smartphone.screens.downloads.list.data.Header
import by.a1.smartphone.screens.downloads.list.data.isSelected

class HeaderViewHolder(root: View, onItemClick: (Header<*>) -> Unit) :
    ViewBindingViewHolder<ItemDownloadsHeaderBinding, Header<*>>(
        ItemDownloadsHeaderBinding.bind(root),
        onItemClick
    ) {

    override fun bind(item: Header<*>) {
        with(binding) {
            // Outside selection mode the header ignores taps, so the click callback given to the
            // base holder only fires while items are being selected.
            itemView.isClickable = item.isSelectionMode
            when (val titleType = item.itemsGroup.type) {
                is Season -> {
                    title.text =
                        resources.getString(R.string.season_number, titleType.seasonNum.toString())
                }

                is Downloads -> {
                    // Only COMPLETED gets the downloaded label; every other DownloadsType value
                    // falls through to the in-progress label.
                    title.setText(
                        when (titleType.type) {
                            DownloadsType.COMPLETED -> R.string.downloaded

                            else -> R.string.progress_download
                        }
                    )
                }
            }

            // Passing null outside selection mode tells the helper there is no selection state to
            // show, rather than a false "unselected" state.
            EditModeHolderUtils.updateDeleteMarkState(
                if (item.isSelectionMode) item.isSelected() else null,
                binding.deleteMark
            )
        }
    }
}
