/*
 * Binds one middle banner. It fills the title, subtitle and button text, hiding each view whose
 * value is null. It aligns the text block by the item's textBlockPosition and sets the image. A
 * tap on the button passes the currently bound item to onItemClick.
 */
package by.a1.smartphone.screens.blocks.banners

import android.view.Gravity
import android.view.View
import by.a1.common.content.banners.items.MiddleBannerItem
import by.a1.common.content.banners.items.TextBlockPosition
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemBannerMiddleBinding
import com.talnemex.kotlin.extensions.view.setTextOrHide

class MiddleBannerViewHolder(
    itemView: View,
    onItemClick: (MiddleBannerItem) -> Unit
) : ViewBindingViewHolder<ItemBannerMiddleBinding, MiddleBannerItem>(
    ItemBannerMiddleBinding.bind(itemView), onItemClick
) {

    init {
        binding.textBlock.button.setOnClickListener {
            // Before the first bind the item is null, so a click does nothing.
            item?.let(onItemClick)
        }
    }

    override fun bind(item: MiddleBannerItem) {
        with(binding.textBlock) {
            val textBlockInfo = item.mobileScreenTextBlock
            title.setTextOrHide(textBlockInfo?.title)
            subtitle.setTextOrHide(textBlockInfo?.subtitle)
            button.setTextOrHide(textBlockInfo?.buttonText)
            // Any other position leaves the gravity the views already have.
            when (item.textBlockPosition) {
                TextBlockPosition.ALIGN_LEFT -> setTextBlockGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
                TextBlockPosition.ALIGN_RIGHT -> setTextBlockGravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
                TextBlockPosition.ALIGN_CENTER -> setTextBlockGravity(Gravity.CENTER)
                else -> Unit
            }
        }
        binding.image.setImageSource(item.image)
    }

    /**
     * The same gravity goes to the container and both text views, so the block and its lines align
     * the same way.
     */
    private fun setTextBlockGravity(gravity: Int) {
        binding.textBlock.apply {
            textContainer.gravity = gravity
            title.gravity = gravity
            subtitle.gravity = gravity
        }
    }
}
