/*
 * Binds a horizontal news card's title, subtitle and 16:9 image, with a foreground overlay whose
 * background comes from a color state list. The title's line limit is computed once per holder
 * from the title view's laid-out height, not on each bind, so it is not recalculated as different
 * items are bound.
 */
package by.a1.smartphone.screens.blocks.cards

import android.view.View
import androidx.core.view.isVisible
import by.a1.common.content.cards.CardItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemHorizontalNewsCardBinding
import com.talnemex.kotlin.extensions.view.setBackgroundColorStateList

class HorizontalNewsCardViewHolder(
    root: View,
    onItemClick: ((CardItem.Horizontal.News) -> Unit)? = null
) : ViewBindingViewHolder<ItemHorizontalNewsCardBinding, CardItem.Horizontal.News>(
    ItemHorizontalNewsCardBinding.bind(root),
    onItemClick
) {

    init {
        // Fit the number of title lines into the height the title gets after layout
        binding.title.apply {
            // Computes the limit right away if the view already has a valid layout. Otherwise it
            // waits for the first layout pass.
            if (isLaidOut && !isLayoutRequested) {
                // Integer division drops partial lines: a 100 px title with a 36 px line height
                // gets 2 lines.
                maxLines = height / lineHeight
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself first, so it runs on a single layout pass
                        // only.
                        v.removeOnLayoutChangeListener(this)
                        maxLines = height / lineHeight
                    }
                })
            }
        }
        binding.imageForeground.setBackgroundColorStateList(R.color.news_foreground_color)
    }

    override fun bind(item: CardItem.Horizontal.News) {
        binding.title.text = item.cardInfo.title
        // The empty view follows the subtitle flag, while the subtitle text is set in every case.
        binding.empty.isVisible = !item.withoutSubtitles
        binding.subtitle.text = item.cardInfo.subtitle
        // The overlay appears only when there is a 16:9 image beneath it.
        binding.imageForeground.isVisible = item.cardInfo.contentImage.card16By9 != null
        binding.contentImage.isBlurred = item.cardInfo.contentImage.isBlurred
        binding.contentImage.setImageSource(item.cardInfo.contentImage.card16By9)
    }
}
