/*
 * Binds a square card item into its views, assigning each bound view on every call. The titles
 * follow withoutSubtitles and the series lines follow displayCatalogHeader. The image gets the 1:1
 * picture, with a corner shape chosen from the item's image shape. Progress, studio logo, both
 * tags and the label come straight from cardInfo.
 */
package by.a1.smartphone.screens.blocks.cards

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import by.a1.common.content.base.bind
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemSquareCardBinding
import by.a1.smartphone.screens.blocks.extentions.bindContentTag
import by.a1.smartphone.screens.blocks.extentions.showProgressOrHide
import com.google.android.material.shape.ShapeAppearanceModel

class SquareCardViewHolder(
    root: View,
    onItemClick: ((CardItem.Square) -> Unit)? = null,
) : ViewBindingViewHolder<ItemSquareCardBinding, CardItem.Square>(
    binding = ItemSquareCardBinding.bind(root),
    onItemClick = onItemClick
) {

    override fun bind(item: CardItem.Square) {
        binding.apply {
            // withoutSubtitles hides title and subtitle together, but their text is still
            // assigned.
            title.isGone = item.withoutSubtitles
            subtitle.isGone = item.withoutSubtitles
            title.text = item.cardInfo.title
            subtitle.text = item.cardInfo.subtitle

            seriesLines.isVisible = item.cardInfo.displayCatalogHeader

            // This is the same rule as the person card: CIRCLE passes the Circle style as the
            // builder's overlay, and any other shape passes 0 for no overlay.
            val bottomRightCornerSize = if (item.cardInfo.imageShape == CardInfo.ImageShapeType.CIRCLE)
                R.style.Circle
            else
                0
            contentImage.shapeAppearanceModel = ShapeAppearanceModel
                .builder(contentImage.context, R.style.ShapeAppearance_TalneMex_MediumComponent, bottomRightCornerSize)
                .build()
            // Blur is set before the image source is given.
            contentImage.isBlurred = item.cardInfo.contentImage.isBlurred
            contentImage.setImageSource(item.cardInfo.contentImage.card1By1)
            progress.showProgressOrHide(item.cardInfo.progress)

            // The studio logo, both tags and the label are handed to their view helpers unchanged,
            // with no null check here.
            studioLogo.setImageSource(item.cardInfo.studioIcon)
            ageRestrictionTag.bindContentTag(item.cardInfo.ageRestrictionTag)
            contentTag.bindContentTag(item.cardInfo.contentTag)
            item.cardInfo.label.bind(label)
        }
    }
}
