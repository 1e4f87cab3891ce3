/*
 * Binds a news card's title, its subtitle shown as a date, and an optional 16:9 image.
 */
package by.a1.smartphone.screens.blocks.cards

import android.view.View
import androidx.core.view.isVisible
import by.a1.common.content.cards.CardItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemNewsCardBinding
import com.talnemex.kotlin.extensions.view.setTextOrHide

class NewsCardViewHolder(
    root: View,
    onItemClick: ((CardItem.News) -> Unit)? = null
) : ViewBindingViewHolder<ItemNewsCardBinding, CardItem.News>(ItemNewsCardBinding.bind(root), onItemClick) {

    override fun bind(item: CardItem.News) {
        with(binding) {
            text.text = item.cardInfo.title
            date.setTextOrHide(item.cardInfo.subtitle)
            // When the date view ends up hidden, the title gets 4 lines instead of 3 to use the
            // freed space.
            text.maxLines = if (date.isVisible) 3 else 4
            imageCard.isVisible = item.useImage
            // The image is blurred and loaded only when useImage is set. Otherwise its card is
            // just hidden and not reloaded.
            if (item.useImage) {
                image.isBlurred = item.cardInfo.contentImage.isBlurred
                image.setImageSource(item.cardInfo.contentImage.card16By9)
            }
        }
    }
}
