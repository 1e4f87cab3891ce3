/*
 * Binds a person card item into its views: it shows or hides the title, sets the card's corner
 * shape from the item's image shape, and loads the 1:1 image. When that image is missing, bind
 * falls back to createPersonLetterDrawable. That function draws the title's first letter in a
 * round shape, sized to the image view's width at bind time. The click callback is handed straight
 * to the base holder.
 */
package by.a1.smartphone.screens.blocks.cards

import android.graphics.Color
import android.view.View
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.commonUtils.theme.getColor
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemPersonCardBinding
import com.google.android.material.shape.ShapeAppearanceModel
import com.talnemex.textdrawable.TextDrawable
import java.util.Locale

class PersonCardViewHolder(
    root: View,
    onItemClick: ((CardItem.Person) -> Unit)? = null
) : ViewBindingViewHolder<ItemPersonCardBinding, CardItem.Person>(
    binding = ItemPersonCardBinding.bind(root),
    onItemClick = onItemClick
) {

    override fun bind(item: CardItem.Person) {
        binding.apply {
            title.isGone = item.withoutSubtitles
            title.text = item.cardInfo.title

            contentImage.isBlurred = item.cardInfo.contentImage.isBlurred
            // With CIRCLE, the Circle style goes in as the overlay argument of
            // ShapeAppearanceModel.builder. Any other shape passes 0, which applies no overlay
            // over the medium-component shape.
            val bottomRightCornerSize = if (item.cardInfo.imageShape == CardInfo.ImageShapeType.CIRCLE)
                R.style.Circle
            else
                0
            // Here the shape is set on backgroundCardView, while the square card sets it on
            // contentImage itself.
            backgroundCardView.shapeAppearanceModel = ShapeAppearanceModel
                .builder(contentImage.context, R.style.ShapeAppearance_TalneMex_MediumComponent, bottomRightCornerSize)
                .build()
            // Without an image, show the first letter of the title instead
            contentImage.setImageSource(
                item.cardInfo.contentImage.card1By1 ?: item.cardInfo.title?.let { title ->
                    createPersonLetterDrawable(
                        title = title,
                        size = contentImage.width,
                    )
                },
            )
        }
    }

    private fun createPersonLetterDrawable(
        title: String,
        @Px size: Int,
    ): TextDrawable {
        // For the title "anna", this draws "A" in the theme's colorSurface (black if the attribute
        // is absent) on an on_surface_disabled circle. Locale.ROOT keeps the uppercasing the same
        // on every device locale. An empty title gives no letter.
        return TextDrawable.builder()
            .beginConfig()
            .textColor(context.theme.getColor(R.attr.colorSurface, Color.BLACK))
            .width(size)
            .height(size)
            .bold()
            .endConfig()
            .buildRound(
                title.take(1).uppercase(Locale.ROOT),
                ContextCompat.getColor(context, R.color.on_surface_disabled),
            )
    }
}
