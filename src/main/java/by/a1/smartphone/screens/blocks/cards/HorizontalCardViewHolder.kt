/*
 * Fills a common horizontal card's layout from its card info, resetting each view on every bind so
 * that a reused holder shows nothing left over from an earlier item. The withoutSubtitles flag
 * controls whether the title and subtitle are visible, and it also forces the title-line icon off.
 * Image handling depends on content type. Actor, audioshow and radio-station cards show the square
 * image with padding, fit-center scaling and an optional circle crop. Every other type shows the
 * 16:9 image with the layout's own scale type.
 */
package by.a1.smartphone.screens.blocks.cards

import android.view.View
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import by.a1.common.content.ContentType
import by.a1.common.content.base.bind
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.commonUtils.context.isLightTheme
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemHorizontalCardBinding
import by.a1.smartphone.screens.blocks.extentions.bindContentTag
import by.a1.smartphone.screens.blocks.extentions.showProgressOrHide
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class HorizontalCardViewHolder(root: View, onItemClick: ((CardItem.Horizontal.Common) -> Unit)? = null) :
    ViewBindingViewHolder<ItemHorizontalCardBinding, CardItem.Horizontal.Common>(
        ItemHorizontalCardBinding.bind(root), onItemClick
    ) {

    /**
     * The scale type is read once from the inflated layout, so the else branch can restore it
     * after this holder has shown a square image set to FIT_CENTER.
     */
    private val defaultScaleType = binding.contentImage.scaleType

    override fun bind(item: CardItem.Horizontal.Common) {
        with(binding) {
            title.isVisible = !item.withoutSubtitles
            subtitle.isVisible = !item.withoutSubtitles

            title.text = item.cardInfo.title
            subtitle.text = item.cardInfo.subtitle

            loadingIndicator.isVisible = item.cardInfo.isPlaceHolder()

            contentImage.isBlurred = item.cardInfo.contentImage.isBlurred

            // The letter placeholder shows only for actor cards that have no square image. For
            // every other case it is hidden, even though its text is still set below.
            firstLetter.isVisible = item.cardInfo.contentType == ContentType.ACTORS && item.cardInfo.contentImage.card1By1 == null
            // Takes the first character of a non-empty title and uppercases it, so "anna" gives
            // "A". A null or empty title leaves the text null.
            firstLetter.text = item.cardInfo.title?.takeIf { it.isNotEmpty() }?.substring(0, 1)?.uppercase()

            when (item.cardInfo.contentType) {
                ContentType.ACTORS, ContentType.AUDIOSHOWS, ContentType.RADIO_STATIONS -> {
                    contentImage.percentPadding = 0.08f
                    contentImage.scaleType = ImageView.ScaleType.FIT_CENTER
                    // A CircleCrop transformation is added only for the CIRCLE image shape. Any
                    // other shape passes an empty transformation list.
                    contentImage.setImageSource(
                        item.cardInfo.contentImage.card1By1,
                        listOfNotNull(if (item.cardInfo.imageShape == CardInfo.ImageShapeType.CIRCLE) CircleCrop() else null)
                    )
                }
                else -> {
                    // Undoes the padding and scale type that the square-image branch may have left
                    // on a recycled holder.
                    contentImage.percentPadding = 0f
                    contentImage.scaleType = defaultScaleType
                    contentImage.setImageSource(item.cardInfo.contentImage.card16By9)
                }
            }

            seriesLines.isVisible = item.cardInfo.displayCatalogHeader

            progress.showProgressOrHide(item.cardInfo.progress)

            studioLogo.setImageSource(item.cardInfo.studioIcon)

            with(cardIcon) {
                // Asks for the icon variant that matches the current light or dark theme. The view
                // is hidden when no image exists for that theme.
                val cardIcon = item.cardInfo.cardIcon.getImage(this@HorizontalCardViewHolder.context.isLightTheme)
                setImageSource(cardIcon)
                isVisible = cardIcon != null
            }

            if (item.withoutSubtitles) {
                titleLineIcon.isGone = true
            } else {
                // Catchup and highlight cards share the same catchup icon.
                val iconRes = when (item.cardInfo.modification) {
                    CardInfo.Modification.CATCHUP, CardInfo.Modification.HIGHLIGHT -> R.drawable.ic_catchup
                    CardInfo.Modification.FUTURE -> {
                        // For future items, hasReminder true gives the "on" icon and false gives
                        // the "off" icon. A null value yields no icon, so the view is hidden.
                        item.cardInfo.hasReminder?.let {
                            if (it) R.drawable.ic_reminder_on else R.drawable.ic_reminder_off
                        }
                    }
                    else -> null
                }
                if (iconRes != null) {
                    titleLineIcon.setImageResource(iconRes)
                    titleLineIcon.isVisible = true
                } else {
                    titleLineIcon.isGone = true
                }
            }

            contentTag.bindContentTag(item.cardInfo.contentTag)

            ageRestrictionTag.bindContentTag(item.cardInfo.ageRestrictionTag)

            item.cardInfo.label.bind(label)
        }
    }
}
