/*
 * Binds a large banner item to its view: text block, optional logo image, background image and,
 * when the item carries a stream URL, a preview PlayerView added at runtime. bind fills text,
 * alignment and images, then calls startStreamIfNeeded, which creates the player once and starts
 * the stream. The player listener forwards playback state to the constructor callbacks and toggles
 * the background image, so the video shows only after frames arrive. The owner drives playback
 * through startPlaybackIfNeeded, pausePlayback and stopPlayback, and unbind stops playback so a
 * recycled holder keeps no player; playerView being null means no player is attached.
 */
package by.a1.smartphone.screens.blocks.banners

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import by.a1.common.content.banners.items.BigBannerItem
import by.a1.common.content.banners.items.TextBlockPosition
import by.a1.common.content.stream.PreviewItem
import by.a1.common.player.legacy.widgets.PlayerView
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemBannerBigBinding
import by.a1.smartphone.screens.contentDetails.holders.RatingsViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.widgets.BaseImageView

class BigBannerViewHolder(
    itemView: View,
    private val onPlaybackStopped: () -> Unit,
    private val onPlaybackStarted: () -> Unit,
    private val onPlaybackPause: () -> Unit,
    private val onItemClick: (BigBannerItem) -> Unit,
) :
    ViewBindingViewHolder<ItemBannerBigBinding, BigBannerItem>(
        binding = ItemBannerBigBinding.bind(itemView),
        onItemClick,
    ) {
    /**
     * Set only in startStreamIfNeeded and cleared only in removePlayerView, so it is non-null
     * exactly while a player view is a child of the banner root.
     */
    private var playerView: PlayerView? = null
    private val bannerView = binding.itemBannerBig

    /**
     * One listener shared by every player view this holder creates: first frame, pause and resume
     * keep the background image hidden, and only stop shows it again.
     */
    private val listenerPlayerView = object : PlayerView.IPlayerViewListener {
        override fun onFirstFrameDisplayed() {
            onPlaybackStarted()
            bannerView.image.visibility = View.INVISIBLE
        }

        override fun onPlayerStopped() {
            onPlaybackStopped()
            bannerView.image.visibility = View.VISIBLE
        }

        override fun onPlayerPause() {
            onPlaybackPause()
            bannerView.image.visibility = View.INVISIBLE
        }

        override fun onPLayerResumed() {
            onPlaybackStarted()
            bannerView.image.visibility = View.INVISIBLE
        }

        // Rebuilds the player from scratch for the item bound at that moment; nothing happens if
        // no item is bound.
        override fun onRestartStream() {
            item?.let {
                restartStream(it)
            }
        }
    }

    init {
        // Set once per holder and reads item at click time, so it always reports the currently
        // bound banner.
        bannerView.textBlock.button.setOnClickListener {
            item?.let(onItemClick)
        }
    }

    /**
     * The player is released before the base unbind, so it is not left running after the holder is
     * recycled.
     */
    override fun unbind() {
        stopPlayback()
        super.unbind()
    }

    /**
     * Releases the player before detaching its view and dropping the reference; with no player
     * attached, both steps do nothing.
     */
    fun stopPlayback() {
        playerView?.releasePlayer()
        removePlayerView()
    }

    /**
     * A paused player is resumed in place; in any other case, including no player at all, the
     * stream is started again through startStreamIfNeeded.
     */
    fun startPlaybackIfNeeded() {
        if (playerView?.isPaused() == true) {
            playerView?.resume()
        } else {
            item?.let { startStreamIfNeeded(it) }
        }
    }

    override fun bind(item: BigBannerItem) {
        // The logo replaces title and subtitle only when both hold: imageTitle true with a null
        // logo still shows the text title.
        val isLabelImageMode = item.imageTitle && item.logo != null
        val textBlock = bannerView.textBlock
        val textBlockDesktop = item.mobileScreenTextBlock

        if (!isLabelImageMode) {
            textBlock.title.setTextOrHide(textBlockDesktop?.title)
            textBlock.subtitle.setTextOrHide(textBlockDesktop?.subtitle)
        } else {
            textBlock.title.isVisible = false
            textBlock.subtitle.isVisible = false
        }

        textBlock.info.setTextOrHide(textBlockDesktop?.info)

        textBlock.button.setTextOrHide(textBlockDesktop?.buttonText)

        val ratings = textBlockDesktop?.ratings
        RatingsViewHolder(textBlock.ratingsRow).setRatingsState(ratings)
        // Shown only if ratings exist and at least one score is nonzero: kinopoisk 0, imdb 7.1,
        // users 0 shows the row; all three at 0 hides it.
        textBlock.ratingsRow.ratingsContainer.isVisible =
            ratings != null &&
                    (ratings.kinopoisk != 0.0f ||
                            ratings.imdb != 0.0f ||
                            ratings.users != 0.0f)


        // Any other position leaves the gravity set by an earlier bind of this recycled view.
        when (item.textBlockPosition) {
            TextBlockPosition.ALIGN_LEFT -> setTextBlockGravity(Gravity.LEFT)
            TextBlockPosition.ALIGN_RIGHT -> setTextBlockGravity(Gravity.RIGHT)
            TextBlockPosition.ALIGN_CENTER -> setTextBlockGravity(Gravity.CENTER)

            else -> Unit
        }

        // Reset on every bind, so a recycled view that showed a logo hides it for a text-title
        // item.
        bannerView.logo.isVisible = isLabelImageMode

        // The scale type puts the logo on the same side as the text: left uses FIT_START, right
        // FIT_END, center FIT_CENTER.
        if (isLabelImageMode) {
            when (item.textBlockPosition) {
                TextBlockPosition.ALIGN_LEFT -> setImageGravity(
                    bannerView.logo,
                    ImageView.ScaleType.FIT_START
                )

                TextBlockPosition.ALIGN_RIGHT -> setImageGravity(
                    bannerView.logo,
                    ImageView.ScaleType.FIT_END
                )

                TextBlockPosition.ALIGN_CENTER -> setImageGravity(
                    bannerView.logo,
                    ImageView.ScaleType.FIT_CENTER
                )

                else -> Unit
            }

            bannerView.logo.setImageSource(item.logo)
        }

        // Set even when a stream will play, so the image covers the banner until the first video
        // frame.
        bannerView.image.setImageSource(item.image)

        startStreamIfNeeded(item)
    }

    private fun setTextBlockGravity(gravity: Int) {
        with(bannerView.textBlock) {
            textContainer.gravity = gravity
            title.gravity = gravity
            subtitle.gravity = gravity
            info.gravity = gravity
        }
    }

    private fun setImageGravity(image: BaseImageView, scaleType: ImageView.ScaleType) {
        image.scaleType = scaleType
    }

    private fun removePlayerView() {
        // The player view is the only child added at runtime; other children belong to the layout
        playerView?.let { bannerView.root.removeView(it) }
        playerView = null
    }

    /**
     * Returns early when the stream item or its URL is null or empty; an already attached player
     * is then left as it is.
     */
    private fun startStreamIfNeeded(item: BigBannerItem) {
        val streamItem = item.streamItem

        if (streamItem?.url.isNullOrEmpty()) {
            return
        } else {
            // A player view is built only when none is attached; later calls reuse it and only
            // start the stream again.
            if (playerView == null) {
                val params: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                )
                // A generated id is needed so the ConstraintSet below can refer to this view.
                playerView = PlayerView(context).apply {
                    id = View.generateViewId()
                    layoutParams = params
                    setPreviewMode(true)
                    setListener(listenerPlayerView)
                }

                // Inserted below the banner image and text block
                bannerView.root.addView(playerView, 0)

                // Cloning the root first keeps the constraints of the existing children when the
                // set is applied; only the player's top edge is added.
                val constraintSet = ConstraintSet()
                constraintSet.clone(bannerView.root)
                constraintSet.connect(
                    playerView!!.id,
                    ConstraintSet.TOP,
                    bannerView.root.id,
                    ConstraintSet.TOP
                )

                constraintSet.applyTo(bannerView.root)
            }
            // streamItem is non-null here because the URL check passed; the preview pairs the
            // banner id with its stream.
            streamItem?.let {
                playerView?.startStream(
                    PreviewItem(
                        contentId = item.id,
                        stream = it,
                    ),
                )
            }
        }
    }

    /**
     * The image is restored first so it covers the banner while the old player is discarded and a
     * new one built via startStreamIfNeeded.
     */
    private fun restartStream(item: BigBannerItem) {
        with(bannerView.image) {
            setImageSource(item.image)
            isVisible = true
        }

        playerView?.releasePlayer()
        removePlayerView()
        startStreamIfNeeded(item)
    }

    fun pausePlayback() {
        // Pauses only banners with a stream URL; with no attached player this does nothing.
        if (item?.streamItem?.url.isNullOrEmpty().not()) {
            playerView?.pausePlayer()
        }
    }
}
