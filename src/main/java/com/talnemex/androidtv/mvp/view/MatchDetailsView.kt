/*
 * Shows a sport match's details on a TV screen from presenter state: start time, stage, venue, the
 * two competitors' flags, names and scores, an HTML description, a background banner, purchase or
 * play actions and a horizontal list of highlights. The constructor looks up the child views in
 * rootView, sets up the highlights list and holds the enter transition until both flag images have
 * loaded. It also ties a constraint set to each focusable area, so the layout shifts as focus
 * moves between actions, description and highlights. Each renderState call overwrites every field
 * from the new state, and play clicks are sent on to the presenter.
 */
package com.talnemex.androidtv.mvp.view

import android.text.format.DateFormat
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.background.ContentImageBackground
import com.talnemex.androidtv.extensions.bindConstraintSetToFocusedChild
import com.talnemex.androidtv.holders.ContentDetailsActionsHolder
import com.talnemex.androidtv.holders.HighlightViewHolder
import com.talnemex.androidtv.transitions.EnterTransitionHelper
import com.talnemex.androidtv.utils.adapter.HorizontalListAdapterCreator
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.androidtv.widget.LinearLayoutFocusOnFirstVisible
import by.a1.common.TvApplication
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.kotlin.extensions.recyclerview.addEndSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import by.a1.deviceutils.DisplayUtils
import com.talnemex.mvp.MvpView
import by.a1.common.helpers.time.UiDateHelper
import com.talnemex.v3.contract.MatchDetails
import by.a1.common.content.ContentIdentity
import by.a1.common.content.images.Image
import by.a1.common.content.sport.items.MatchHighlightItem
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView

class MatchDetailsView(
        private val transitionHelper: EnterTransitionHelper,
        private val rootView: ExtendedConstraintLayout,
        val router: Router,
        private val backgroundRenderer: CanRenderScreenBackground?,
        fragmentManager: FragmentManager
) : MvpView<MatchDetails.Presenter>(), MatchDetails.View {

    override val pinCodeValidatorView: PinCodeValidatorView = PinCodeValidatorView(fragmentManager)
    /**
     * Read once at construction; it sizes the header spacer in init.
     */
    private val screenHeight = DisplayUtils.getDisplaySize(TvApplication.instance).y

    /**
     * Every highlight card is inflated from item_card, has its width and pivot set from
     * item_preview_width, and sends clicks to router.showHighlight.
     */
    private val highlightsAdapter = DiffAdapter.create {
        register(
                MatchHighlightItem::class.java,
                R.layout.item_card,
                defaultMaxRecycledViewCount,
                false,
                { _, it ->
                    HorizontalListAdapterCreator.overrideWidthAndPivotForSegment(it, R.dimen.item_preview_width)
                    HighlightViewHolder(it, router::showHighlight)
                },
                null)
    }

    private val time: TextView = rootView.findViewById(R.id.time)
    private val group: TextView = rootView.findViewById(R.id.group)
    private val stadium: TextView = rootView.findViewById(R.id.stadium)
    private val firstFlag: BaseImageView = rootView.findViewById(R.id.firstFlag)
    private val secondFlag: BaseImageView = rootView.findViewById(R.id.secondFlag)
    private val firstScore: TextView = rootView.findViewById(R.id.firstScore)
    private val secondScore: TextView = rootView.findViewById(R.id.secondScore)
    private val firstPlayer: TextView = rootView.findViewById(R.id.firstPlayer)
    private val secondPlayer: TextView = rootView.findViewById(R.id.secondPlayer)
    private val description: TextView = rootView.findViewById(R.id.description)
    private val highlightsTitle: TextView = rootView.findViewById(R.id.highlightsTitle)
    private val highlightsList: ExtendedRecyclerView = rootView.findViewById(R.id.highlightsList)

    /**
     * The play click goes through the nullable presenter, so a click made while no presenter is
     * attached does nothing.
     */
    private val actionsHolder: ContentDetailsActionsHolder = ContentDetailsActionsHolder(
            rootView = rootView.findViewById(R.id.actionsList),
            router = router,
            paymentErrorView = rootView.findViewById(R.id.paymentError),
            onPlayClick = { presenter?.play() }
    )

    init {
        // The spacer fills half the display height, for example 540 px on a 1080 px tall screen,
        // which pushes the details into the lower half of the screen.
        rootView.findViewById<Space>(R.id.headerSpace).layoutParams.height = screenHeight / 2
        highlightsList.layoutManager = LinearLayoutManagerAndroidTv.horizontal(rootView.context, true)
        highlightsList.adapter = highlightsAdapter
        highlightsList.disableDefaultChangeAnimation()
        // The end space uses the same size as the grid divider, which keeps room after the last
        // card.
        highlightsList.addEndSpaceDecoration(
                resources.getDimensionPixelSize(R.dimen.grid_items_divider_size)
        )

        // Postponing has to happen before the loading listeners are set, because either listener
        // may call startPostponed.
        transitionHelper.postpone()
        firstFlag.receiveTransition("firstFlag")
        secondFlag.receiveTransition("secondFlag")
        // The enter transition starts once both flags have loaded
        var firstLoaded = false
        var secondLoaded = false
        firstFlag.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() {
                firstLoaded = true
                if (secondLoaded) transitionHelper.startPostponed()
            }
        })
        secondFlag.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() {
                secondLoaded = true
                if (firstLoaded) transitionHelper.startPostponed()
            }
        })
        // The constraint set in use follows the focused child. Focus on the actions keeps the
        // default layout. Focus on the description pins the actions to the top of the parent,
        // which scrolls the header out of view. Focus on the highlights clears the top constraints
        // of the actions, the payment error and the description, then centres the highlights
        // container vertically by linking both its edges to the parent.
        rootView.bindConstraintSetToFocusedChild {
            constraintWhenFocused(rootView.findViewById<LinearLayoutFocusOnFirstVisible>(R.id.actionsList)) {
                // Default layout constraints
            }
            constraintWhenFocused(rootView.findViewById<TextView>(R.id.description)) {
                connect(R.id.actionsList, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            }
            constraintWhenFocused(rootView.findViewById<FrameLayout>(R.id.highlightsContainer)) {
                clear(R.id.actionsList, ConstraintSet.TOP)
                clear(R.id.paymentError, ConstraintSet.TOP)
                clear(R.id.description, ConstraintSet.TOP)
                connect(R.id.highlightsContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.highlightsContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
        }
    }

    override fun renderState(state: MatchDetails.State) {
        val info = state.item.info
        // Combines the day of month from UiDateHelper with a time string in the device's time
        // format.
        time.text = resources.getString(
                R.string.match_date_and_time,
                UiDateHelper.getDayOfMonth(info.startAt),
                dateFormat.format(info.startAt)
        )
        firstFlag.setImageEntity(info.firstCompetitor?.flagUrl)
        secondFlag.setImageEntity(info.secondCompetitor?.flagUrl)
        firstPlayer.text = info.firstCompetitor?.name
        secondPlayer.text = info.secondCompetitor?.name
        group.text = info.stageLabel
        // A missing competitor or score shows an empty field instead of the text null.
        firstScore.text = info.firstCompetitor?.score?.toString() ?: ""
        secondScore.text = info.secondCompetitor?.score?.toString() ?: ""
        // Only the non-blank part is shown, and both parts are joined only when both are present.
        // If both are blank, the first branch returns the blank city name.
        stadium.text = when {
            info.stadiumName.isBlank() -> info.cityName
            info.cityName.isBlank() -> info.stadiumName
            else -> resources.getString(
                    R.string.stadium_and_city,
                    info.stadiumName,
                    info.cityName
            )
        }
        description.text = state.item.descriptionHtml.toSpannedHtml()
        // An empty description can't take focus, so its constraint set is never applied for an
        // empty description.
        description.isFocusable = !state.item.descriptionHtml.isNullOrEmpty()
        // When no image comes from the banner URL, the renderer is given null.
        backgroundRenderer?.setScreenBackgroundImage(Image.fromUrl(state.item.info.bannerUrl)?.let(::ContentImageBackground))
        actionsHolder.updateState(state.availability)
        // The list and its title are hidden together when there are no highlights, but the adapter
        // still gets the empty list, which clears any cards from an earlier state.
        highlightsList.setVisible(state.item.highlights.isNotEmpty())
        highlightsTitle.setVisible(state.item.highlights.isNotEmpty())
        highlightsAdapter.showItems(state.item.highlights)
    }

    override fun goToPlayer(content: ContentIdentity) {
        router.showPlayer(content)
    }

    companion object {
        /**
         * Created once from the application context, so every instance shares one time format that
         * is fixed when this is first used.
         */
        private val dateFormat = DateFormat.getTimeFormat(TvApplication.instance)
    }
}
