/*
 * Binds a horizontal card that can play a stream inside the card over its preview image. The
 * player listener set in init switches the preview: the image hides once the first frame is
 * displayed and comes back when the player stops. bind fills the texts, images, tags and label,
 * then starts the stream if the card info carries one. unbind stops the player before the base
 * class unbinds, so playback ends when the holder is released.
 */
package by.a1.smartphone.screens.blocks.cards

import android.view.View
import androidx.core.view.isVisible
import by.a1.common.content.base.bind
import by.a1.common.content.cards.CardItem
import by.a1.common.player.legacy.widgets.PlayerView
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.commonUtils.context.isLightTheme
import by.a1.smartphone.databinding.ItemHorizontalPlayableCardBinding
import by.a1.smartphone.screens.blocks.extentions.bindContentTag
import by.a1.smartphone.screens.blocks.extentions.showProgressOrHide

class HorizontalPlayableCardViewHolder(
    root: View,
    onItemClick: ((CardItem.Horizontal.Playable) -> Unit)? = null
) :
    ViewBindingViewHolder<ItemHorizontalPlayableCardBinding, CardItem.Horizontal.Playable>(
        ItemHorizontalPlayableCardBinding.bind(root),
        onItemClick
    ) {

    init {
        // The pause and resume callbacks do nothing. Only the first-frame and stopped callbacks
        // change the preview's visibility.
        binding.playerView.setListener(object : PlayerView.IPlayerViewListener {
            override fun onPlayerPause() {
            }

            override fun onPLayerResumed() {
            }

            override fun onFirstFrameDisplayed() {
                binding.contentImage.isVisible = false
            }

            override fun onPlayerStopped() {
                binding.contentImage.isVisible = true
            }
        })
    }

    override fun bind(item: CardItem.Horizontal.Playable) {
        with(binding) {
            title.isVisible = !item.withoutSubtitles
            subtitle.isVisible = !item.withoutSubtitles

            title.text = item.cardInfo.title
            subtitle.text = item.cardInfo.subtitle

            contentImage.isBlurred = item.cardInfo.contentImage.isBlurred
            contentImage.setImageSource(item.cardInfo.contentImage.card16By9)

            progress.showProgressOrHide(item.cardInfo.progress)

            studioLogo.setImageSource(item.cardInfo.studioIcon)

            with(cardIcon) {
                // Picks the icon for the current light or dark theme and hides the view when there
                // is none.
                val cardIcon = item.cardInfo.cardIcon.getImage(this@HorizontalPlayableCardViewHolder.context.isLightTheme)
                setImageSource(cardIcon)
                isVisible = cardIcon != null
            }

            ageRestrictionTag.bindContentTag(item.cardInfo.ageRestrictionTag)

            contentTag.bindContentTag(item.cardInfo.contentTag)

            item.cardInfo.label.bind(label)

            // Without a stream item, no playback is started by this bind.
            item.cardInfo.streamItem?.let { streamItem ->
                playerView.startStream(streamItem)
            }
        }
    }

    override fun unbind() {
        // Stops playback before the base class unbinding runs.
        binding.playerView.stopPlayer()
        super.unbind()
    }
}
