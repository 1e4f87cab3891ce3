/*
 * Binds one banner item into a card made of a title, a subtitle, a poster image and a shadow strip
 * behind the text. The shadow shows only when there is some text. Its position inside a
 * FrameLayout and the text alignment follow the item's vertical and horizontal gravity, and each
 * falls back to a default when absent. The shadow drawable is used as it is for top-aligned text
 * and turned 180 degrees in every other case, so a null vertical gravity gets the bottom look.
 */
package by.a1.smartphone.screens.blocks.banners

import android.graphics.drawable.RotateDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import by.a1.common.content.banners.v1.BannerV1Item
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.commonUtils.managers.TypefaceManager
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemBannerBinding
import com.talnemex.kotlin.extensions.view.visible

class BannerViewHolder(itemView: View, onItemClick: (BannerV1Item) -> Unit) :
    ViewBindingViewHolder<ItemBannerBinding, BannerV1Item>(
        ItemBannerBinding.bind(itemView),
        onItemClick,
    ) {
    /**
     * A lookup that finds no entry here falls back to Gravity.BOTTOM in bind.
     */
    private val verticalGravityMap = mapOf(
        BannerV1Item.VerticalBannerGravity.TOP to Gravity.TOP,
        BannerV1Item.VerticalBannerGravity.BOTTOM to Gravity.BOTTOM
    )

    /**
     * Left and right map to START and END, so alignment follows the layout direction. Unmapped or
     * null values fall back to START.
     */
    private val horizontalGravityMap = mapOf(
        BannerV1Item.HorizontalBannerGravity.LEFT to Gravity.START,
        BannerV1Item.HorizontalBannerGravity.CENTER to Gravity.CENTER,
        BannerV1Item.HorizontalBannerGravity.RIGHT to Gravity.END
    )

    init {
        // An empty font name leaves the title with its default typeface.
        val fontName = binding.itemBanner.title.context.getString(R.string.banner_title_font)
        if (fontName.isNotEmpty()) {
            binding.itemBanner.title.typeface = TypefaceManager.get(fontName)
        }
    }

    override fun bind(item: BannerV1Item) = with(binding.itemBanner) {
        title.text = item.title
        subtitle.text = item.subtitle
        // The poster is set in a posted message that runs after bind returns, not during bind
        // itself.
        image.post {
            image.setImageSource(item.poster)
        }

        // When both texts are null or empty, the shadow is hidden and the gravity and background
        // steps below are skipped, so those values stay as a previous bind left them.
        shadow.visible = !item.title.isNullOrEmpty() || !item.subtitle.isNullOrEmpty()

        if (shadow.visible) {
            title.gravity = item.horizontalGravity?.let(horizontalGravityMap::get) ?: Gravity.START
            subtitle.gravity =
                item.horizontalGravity?.let(horizontalGravityMap::get) ?: Gravity.START
            val verticalGravity = item.verticalGravity?.let(verticalGravityMap::get)
                ?: Gravity.BOTTOM
            // Only FrameLayout params carry a gravity here. Reassigning layoutParams requests a
            // new layout, so that happens only when the gravity actually changes.
            shadow.layoutParams
                ?.takeIf { it is FrameLayout.LayoutParams }
                ?.let { it as FrameLayout.LayoutParams }
                ?.let {
                    if (it.gravity != verticalGravity) {
                        it.gravity = verticalGravity
                        shadow.layoutParams = it
                    }
                }
            shadow.background =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.title_shadow,
                    context.theme
                ).let { drawable ->
                    if (item.verticalGravity == BannerV1Item.VerticalBannerGravity.TOP) {
                        drawable
                    } else {
                        // Flip the shadow so it darkens towards the bottom edge
                        RotateDrawable().apply {
                            fromDegrees = 180f
                            toDegrees = 180f
                            pivotY = 0.5f
                            setDrawable(drawable)
                        }
                    }
                }
        }
    }
}
