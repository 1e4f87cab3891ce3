/*
 * Binds a vertical card item into its views in the same way as the square card. It differs by
 * using the 2:3 image, leaving the corner shape alone, and binding no content tag. It also shows
 * loadingIndicator while cardInfo reports a placeholder.
 */
package by.a1.smartphone.screens.blocks.cards

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import by.a1.common.content.base.bind
import by.a1.common.content.cards.CardItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemVerticalCardBinding
import by.a1.smartphone.screens.blocks.extentions.bindContentTag
import by.a1.smartphone.screens.blocks.extentions.showProgressOrHide

class VerticalCardViewHolder(
    root: View,
    onItemClick: ((CardItem.Vertical) -> Unit)? = null,
) : ViewBindingViewHolder<ItemVerticalCardBinding, CardItem.Vertical>(
    binding = ItemVerticalCardBinding.bind(root),
    onItemClick = onItemClick
) {

    override fun bind(item: CardItem.Vertical) {
        binding.apply {
            // Title and subtitle are hidden together when withoutSubtitles is set, though their
            // text is still assigned.
            title.isGone = item.withoutSubtitles
            title.text = item.cardInfo.title
            subtitle.isGone = item.withoutSubtitles
            subtitle.text = item.cardInfo.subtitle

            seriesLines.isVisible = item.cardInfo.displayCatalogHeader

            contentImage.isBlurred = item.cardInfo.contentImage.isBlurred
            contentImage.setImageSource(item.cardInfo.contentImage.card2By3)
            progress.showProgressOrHide(item.cardInfo.progress)
            // Visibility is set on every bind, so a recycled holder hides the spinner again once a
            // non-placeholder item arrives.
            loadingIndicator.isVisible = item.cardInfo.isPlaceHolder()

            studioLogo.setImageSource(item.cardInfo.studioIcon)
            ageRestrictionTag.bindContentTag(item.cardInfo.ageRestrictionTag)
            item.cardInfo.label.bind(label)
        }
    }
}
