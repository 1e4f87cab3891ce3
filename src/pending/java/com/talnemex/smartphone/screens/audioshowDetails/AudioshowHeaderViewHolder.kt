/*
 * Binds one audioshow header item to the top of a details screen: the cover, title, ratings,
 * play/pause control, availability prompts, watch progress, downloads, votes, purchase options and
 * a block of metadata that can be collapsed. The constructor looks up each child view once and
 * sets click listeners that read the bound `item` when clicked, so every callback acts on the most
 * recent bind. `bindItem` works out all text and visibility from the item's details and its
 * purchase state. The read-more button flips a local expanded flag and rebinds the same item. The
 * downloads, vote and purchase-options holders each get their part of the state on every bind.
 */
package com.talnemex.smartphone.screens.audioshowDetails

import android.view.View
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.talnemex.difflist.ItemViewHolder
import com.talnemex.kotlin.extensions.view.isVisible
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setTextResOrHide
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.smartphone.ColorResources
import com.talnemex.smartphone.DrawableResources
import com.talnemex.smartphone.IdResources
import com.talnemex.smartphone.StringResources
import com.talnemex.utils.RatingsFormatter
import com.talnemex.v3.holders.DownloadsHolder
import com.talnemex.v3.holders.PurchaseOptionsHolder
import com.talnemex.v3.holders.VoteHolder
import by.a1.common.content.downloads.DownloadState
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.PurchaseOptionsState
import com.talnemex.widgets.AutoResizeTextView
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.DonutProgressNoText

/**
 * The part-level callbacks receive the item's current part at click time. The other callbacks are
 * passed through unchanged, either to listeners or to `PurchaseOptionsHolder`.
 */
class AudioshowHeaderViewHolder(
    itemView: View,
    onPartPlayClick: (part: AudioshowModels.Part) -> Unit,
    onPartPauseClick: (part: AudioshowModels.Part) -> Unit,
    onPartDownloadClick: (part: AudioshowModels.Part) -> Unit,
    onDownloadAllClick: () -> Unit,
    onVoteUpClick: () -> Unit,
    onVoteDownClick: () -> Unit,
    onProductClick: (product: ProductItem) -> Unit,
    onProductPriceClick: (product: ProductItem) -> Unit,
    onRentClick: (rent: PaymentPlan.RentPlan) -> Unit
) : ItemViewHolder<AudioshowHeaderItem>(itemView) {

    private val cover: BaseImageView = itemView.findViewById(IdResources.cover)
    private val title: TextView = itemView.findViewById(IdResources.title)
    private val subtitle: TextView = itemView.findViewById(IdResources.subtitle)
    private val description: TextView = itemView.findViewById(IdResources.description)
    private val rating: TextView = itemView.findViewById(IdResources.rating)

    private val recordLabel: TextView = itemView.findViewById(IdResources.recordLabel)
    private val recordText: TextView = itemView.findViewById(IdResources.recordText)

    private val durationLabel: TextView = itemView.findViewById(IdResources.durationLabel)
    private val durationText: TextView = itemView.findViewById(IdResources.durationText)

    private val authorLabel: TextView = itemView.findViewById(IdResources.authorLabel)
    private val authorText: TextView = itemView.findViewById(IdResources.authorText)

    private val actorsLabel: TextView = itemView.findViewById(IdResources.actorsLabel)
    private val actorsText: TextView = itemView.findViewById(IdResources.actorsText)
    private val playPauseButton: ImageView = itemView.findViewById(IdResources.playPauseButton)
    private val readMoreButton: Button = itemView.findViewById(IdResources.readMore)
    /**
     * Holds the value of `item.isPlaying()` from the last bind in which the part could be played.
     * The play/pause listener uses it to choose between pause and play. It is only updated while
     * the button is visible, so a hidden button can leave it stale.
     */
    private var isPlaying: Boolean = false
    /**
     * Flipped only by the read-more button. `bindItem` never resets it, so the expanded or
     * collapsed choice carries over to whatever item is bound next.
     */
    private var isDescriptionExpanded: Boolean = false

    private val availabilityMessage: AutoResizeTextView = itemView.findViewById(IdResources.availabilityMessage)
    private val availabilityPositiveButton: AppCompatButton = itemView.findViewById(IdResources.availabilityPositiveButton)
    private val availabilityNegativeButton: AppCompatButton = itemView.findViewById(IdResources.availabilityNegativeButton)

    private val watchProgress: DonutProgressNoText = itemView.findViewById(IdResources.watchProgress)
    private val watchCompleted: ImageView = itemView.findViewById(IdResources.watchCompleted)

    private val voteUp: ImageView = itemView.findViewById(IdResources.voteUp)
    private val voteDown: ImageView = itemView.findViewById(IdResources.voteDown)

    private val bookmarkContainer: FrameLayout = itemView.findViewById(IdResources.bookmarkContainer)

    init {
        itemView.findViewById<ConstraintLayout>(IdResources.actionsRow)
    }

    private val providerLabel: TextView = itemView.findViewById(IdResources.providerLabel)
    private val providerText: TextView = itemView.findViewById(IdResources.providerText)

    /**
     * On a download click, the whole audioshow is downloaded only when download is available and
     * the state is Playable. Otherwise only the current part is requested, and nothing happens if
     * there is no current part.
     */
    private val downloadsHolder = (itemView.findViewById(IdResources.downloadsContainer) as FrameLayout).let {
        DownloadsHolder(it) {
            if (item?.isDownloadAvailable() == true &&
                item?.actions()?.purchaseState() is PurchaseOptionsState.Playable
            ) {
                onDownloadAllClick.invoke()
            } else {
                item?.details()?.currentPart()
                    ?.also { part ->
                        onPartDownloadClick.invoke(part)
                    }
            }
        }
    }

    init {
        f.g.h.a.d(context, ColorResources.title_color)
    }

    private val voteHolder = VoteHolder(
            itemView.findViewById(IdResources.voteUp),
            itemView.findViewById(IdResources.voteDown)
        )

    /**
     * The holder's callbacks map out of order: purchase goes to primaryAction, subscription to
     * secondaryAction and rent to tertiaryAction. A Purchasable state is handed to the holder on
     * each bind.
     */
    private val purchaseOptionsHolder =
        PurchaseOptionsHolder(
            container = itemView.findViewById(IdResources.purchaseOptions),
            onPurchase = { goToProducts() },
            onRent = { goToRents() },
            onPurchaseSubscription = { goToPurchases() },
            onExistingProductClicked = null,
            onProductClick = onProductClick,
            onPriceClick = onProductPriceClick,
            onRentClick = onRentClick
        )

    /**
     * In the collapsed state these ten views are hidden together. In the expanded state each label
     * follows the visibility of its own text.
     */
    private val collapsibleTextViews =
        listOf(actorsText, actorsLabel, authorText, authorLabel, durationText, durationLabel, recordText, recordLabel, providerText, providerLabel)

    init {
        // Needed so that link spans in the message, such as the formatted Accept content, respond
        // to taps.
        availabilityMessage.movementMethod = LinkMovementMethod.getInstance()
        playPauseButton.setOnClickListener {
            item?.details()?.currentPart()?.let {
                if (isPlaying) {
                    onPartPauseClick(it)
                } else {
                    onPartPlayClick(it)
                }
            }
        }
        readMoreButton.setOnClickListener {
            isDescriptionExpanded = !isDescriptionExpanded
            item?.let { bindItem(it) }
        }
        // Handles the same four states for which `getPositiveButtonText` returns a label. Any
        // other state does nothing here.
        availabilityPositiveButton.setOnClickListener {
            when (item?.actions()?.purchaseState()) {
                is PurchaseOptionsState.OptionsHolder.SignIn -> item?.actions()?.signInAction()?.invoke()
                is PurchaseOptionsState.AgeRestricted -> item?.actions()?.ageRestrictedAction()?.invoke()
                is PurchaseOptionsState.Accept -> item?.actions()?.acceptAction()?.invoke()
                is PurchaseOptionsState.Subscription -> item?.actions()?.subscriptionAction()?.invoke()
            }
        }
        // AgeRestricted is the only state with a cancel action, matching the only case where
        // `getNegativeButtonText` returns a label.
        availabilityNegativeButton.setOnClickListener {
            when (item?.actions()?.purchaseState()) {
                is PurchaseOptionsState.AgeRestricted -> item?.actions()?.ageRestrictedCancelAction()?.invoke()
            }
        }
        voteUp.setOnClickListener { onVoteUpClick() }
        voteDown.setOnClickListener { onVoteDownClick() }
    }

    /**
     * Remembers the `downloadIsAbsent` value last written to voteUp's layout params. Because it
     * starts false, the first bind with downloads or bookmark present leaves the params untouched.
     */
    private var isDescriptionExpandedFlag = false

    // Updates the vote-up layout params only when the downloads/bookmark visibility changes
    private fun updateVoteUpConstraint() {
        // True only when the downloads holder and the bookmark container are both hidden. For
        // example, if both are hidden while the flag is false, `F` becomes 2 and the flag becomes
        // true. A later bind with the same visibility then skips the write.
        val downloadIsAbsent = !downloadsHolder.isShown && !bookmarkContainer.isVisible
        if (downloadIsAbsent != isDescriptionExpandedFlag) {
            (voteUp.layoutParams as ConstraintLayout.LayoutParams).apply {
                F = if (downloadIsAbsent) 2 else 1
            }
            isDescriptionExpandedFlag = downloadIsAbsent
        }
    }

    /**
     * AgeRestricted and AgeRestrictedMessage put `minimumAge` into their strings. AvailableOn
     * joins the titles with the default ", " separator. Message returns its text as is, and any
     * other state gives null.
     */
    private fun getAvailabilityMessage(purchaseOptionsState: PurchaseOptionsState): CharSequence? = when (purchaseOptionsState) {
        is PurchaseOptionsState.OptionsHolder.SignIn -> resources.getString(StringResources.authorize_to_watch)
        is PurchaseOptionsState.AgeRestricted -> resources.getString(StringResources.adult_limitation_video_question, purchaseOptionsState.minimumAge)
        is PurchaseOptionsState.AgeRestrictedMessage -> resources.getString(StringResources.adult_limitation_video_message, purchaseOptionsState.minimumAge)
        is PurchaseOptionsState.Accept -> purchaseOptionsState.content().format(context)
        is PurchaseOptionsState.Subscription -> resources.getString(StringResources.hold_subscription_label)
        is PurchaseOptionsState.AvailableOn -> resources.getString(StringResources.content_available_on, purchaseOptionsState.titles.joinToString())
        is PurchaseOptionsState.Message -> purchaseOptionsState.text
        else -> null
    }

    private fun getNegativeButtonText(purchaseOptionsState: PurchaseOptionsState) = when (purchaseOptionsState) {
        is PurchaseOptionsState.AgeRestricted -> StringResources.no
        else -> null
    }

    private fun getPositiveButtonText(purchaseOptionsState: PurchaseOptionsState) = when (purchaseOptionsState) {
        is PurchaseOptionsState.OptionsHolder.SignIn -> StringResources.sign_in_action
        is PurchaseOptionsState.AgeRestricted -> StringResources.yes
        is PurchaseOptionsState.Accept -> StringResources.accept
        is PurchaseOptionsState.Subscription -> StringResources.go_to_subscriptions
        else -> null
    }

    private fun goToProducts() {
        item?.actions()?.apply {
            primaryAction()?.invoke()
        }
    }

    private fun goToPurchases() {
        item?.actions()?.apply {
            secondaryAction()?.invoke()
        }
    }

    private fun goToRents() {
        item?.actions()?.apply {
            tertiaryAction()?.invoke()
        }
    }

    /**
     * The item's details give the static content. Its `actions().purchaseState()` decides the
     * playback, availability, purchase and download UI. The current part supplies progress,
     * download state and duration.
     */
    override fun bindItem(item: AudioshowHeaderItem) {

        val audioshowDetails = item.details()
        cover.setImageSource(audioshowDetails.image())
        title.setText(audioshowDetails.title())
        // The subtitle and description are trimmed, so surrounding whitespace does not add blank
        // lines.
        subtitle.setText(audioshowDetails.subtitle()?.trim())
        description.setText(audioshowDetails.description()?.trim())
        val ratings = RatingsFormatter.format(audioshowDetails.ratings(), rating.currentTextColor)
        rating.setTextOrHide(ratings)

        val currentPart = audioshowDetails.currentPart()
        val hasCurrentPart = currentPart != null
        val isPlayable = item.actions().purchaseState() is PurchaseOptionsState.Playable
        // Playback is offered only when there is a current part and the purchase state is
        // Playable.
        val couldBePlayed = hasCurrentPart && isPlayable

        if (couldBePlayed) {
            playPauseButton.visible = true
            if (item.isPlaying()) {
                isPlaying = true
                playPauseButton.setImageResource(DrawableResources.ic_pause)
            } else {
                isPlaying = false
                playPauseButton.setImageResource(DrawableResources.ic_play)
            }
        } else {
            playPauseButton.visible = false
        }

        // The read-more button appears only when there is no current part. With a current part,
        // the expanded branch below always runs and all metadata is shown.
        readMoreButton.visible = !hasCurrentPart

        availabilityNegativeButton.setTextResOrHide(getNegativeButtonText(item.actions().purchaseState()))
        availabilityPositiveButton.setTextResOrHide(getPositiveButtonText(item.actions().purchaseState()))
        availabilityMessage.setTextOrHide(getAvailabilityMessage(item.actions().purchaseState()))

        // A missing part counts as 0. Values from 1 to 99 show the donut, for example 45, and
        // exactly 100 shows the completed icon. A value of 0, or anything outside 0 to 100, shows
        // neither.
        val progress = currentPart?.progress() ?: 0

        watchProgress.progress = progress
        watchProgress.visible = progress in 1..99
        watchCompleted.visible = progress == 100
        // Only a Purchasable state is passed. Every other state passes null.
        purchaseOptionsHolder.setOptions(item.actions().purchaseState() as? PurchaseOptionsState.OptionsHolder.Purchasable)

        val isDownloaded = currentPart?.isDownloaded() == true
        // Download is offered if the part is already downloaded, or if downloading is available
        // and the state is Playable.
        val isAvailableForDownload = item.isDownloadAvailable() && isPlayable

        downloadsHolder.bind(
            DownloadState(
                isDownloadAvailable = isDownloaded || isAvailableForDownload,
                downloadItemState = currentPart?.downloadState()
            ), item.actions().purchaseState()
        )

        voteHolder.bind(true, item.isVoteVisible())

        // Runs after `downloadsHolder.bind` so that `isShown` reflects this bind's download state.
        updateVoteUpConstraint()

        // Collapsed: hides every metadata view and limits the description to 3 lines.
        if (!hasCurrentPart && !isDescriptionExpanded) {
            readMoreButton.setText(StringResources.read_more)
            collapsibleTextViews.forEach { textView ->
                textView.visible = false
            }
            description.maxLines = 3
        } else {
            // Expanded: a label is shown only when its text is. Authors and actors are joined with
            // ", ", and an empty list becomes an empty string. The provider label copies the raw
            // visibility value of its text.
            recordText.setTextOrHide(audioshowDetails.recordNumber()?.toString())
            recordLabel.visible = recordText.isVisible
            providerText.setTextOrHide(audioshowDetails.provider())
            providerLabel.visibility = providerText.visibility
            durationText.setTextOrHide(currentPart?.durationText(resources))
            durationLabel.visible = durationText.isVisible
            authorText.setTextOrHide(audioshowDetails.authors().joinToString())
            authorLabel.visible = authorText.isVisible
            actorsText.setTextOrHide(audioshowDetails.actors().joinToString())
            actorsLabel.visible = actorsText.isVisible
            description.maxLines = Integer.MAX_VALUE
            readMoreButton.setText(StringResources.collapse)
        }
    }
}
