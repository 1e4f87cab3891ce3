/*
 * Binds a TV channel details screen to its presenter: renderState fills the logo, title, HTML
 * description, screen background, action buttons and day and event lists, while the play and
 * favorites actions call back into the presenter. Construction postpones the activity enter
 * transition until the logo image has loaded. It also sets how the layout constraints change
 * depending on which section holds focus. The latest state is kept so a click on the info area can
 * open the full description, and read-more visibility is decided only once the description has a
 * text layout.
 */
package com.talnemex.androidtv.mvp.view

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.activity.ChannelDescriptionActivity
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.background.ContentImageBackground
import com.talnemex.androidtv.extensions.bindConstraintSetToFocusedChild
import com.talnemex.androidtv.holders.ChannelDetailsEventsHolder
import com.talnemex.androidtv.holders.ContentDetailsActionsHolder
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ChannelDetails
import by.a1.common.content.ContentIdentity
import by.a1.common.content.images.Image
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView

class ChannelDetailsView(
        private val activity: FragmentActivity,
        private val router: Router,
        private val backgroundRenderer: CanRenderScreenBackground?,
        private val hideAvailabilityActions: Boolean
) : MvpView<ChannelDetails.Presenter>(), ChannelDetails.View {
    /**
     * All views are looked up from the activity when this object is built, so the activity's
     * content view must already be set before construction.
     */
    private val rootView: ExtendedConstraintLayout = activity.findViewById(R.id.root)

    private val logo: BaseImageView = rootView.findViewById(R.id.logo)
    private val title: TextView = rootView.findViewById(R.id.titleView)
    private val description: TextView = rootView.findViewById(R.id.description)
    private val readMore: Button = rootView.findViewById(R.id.readMore)

    /**
     * The callbacks use presenter?., so clicks that arrive before a presenter is attached do
     * nothing.
     */
    private val actionsHolder: ContentDetailsActionsHolder = ContentDetailsActionsHolder(
            rootView = rootView.findViewById(R.id.actionsList),
            router = router,
            removeFromFavoritesIconRes = R.drawable.favorites_full,
            addToFavoritesIconRes = R.drawable.favorites,
            onPlayClick = { presenter?.play() },
            addToFavorites = { presenter?.addToFavorites() },
            removeFromFavorites = { presenter?.removeFromFavorites() },
            bookmarkOrb = rootView.findViewById(R.id.bookmark),
            hideAvailabilityActions = hideAvailabilityActions,
            paymentErrorView = rootView.findViewById(R.id.paymentError),
            logo = logo
    )

    private val eventsHolder: ChannelDetailsEventsHolder = ChannelDetailsEventsHolder(
            daysListView = rootView.findViewById(R.id.days),
            eventsListView = rootView.findViewById(R.id.events),
            router = router
    )

    private val transitionHelper = ActivityEnterTransitionHelper(activity)

    override val pinCodeValidatorView = PinCodeValidatorView(activity.supportFragmentManager)

    /**
     * Holds the state from the most recent renderState and stays null until the first call; the
     * info-area click reads the logo URL from it.
     */
    private var lastState: ChannelDetails.State? = null

    init {
        // The enter transition is started only from onImageLoaded below, so the screen waits for
        // the logo before animating in.
        transitionHelper.postpone()
        // The shared-element name "logo" must match the name the launching screen uses, or the
        // logo will not animate between screens.
        logo.receiveTransition("logo")
        logo.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() = transitionHelper.startPostponed()
        })

        // Each block edits the constraint set used while that child has focus; the empty blocks
        // for actionsList and bookmarkContainer make no edits.
        rootView.bindConstraintSetToFocusedChild {
            constraintWhenFocused(rootView.findViewById(R.id.actionsList)) {}
            constraintWhenFocused(rootView.findViewById(R.id.bookmarkContainer)) {}
            // With the info area focused, actionsList is pinned to the parent's top and the logo
            // hangs below it with its bottom constraint cleared; bookmarkContainer is centred
            // vertically on actionsList.
            constraintWhenFocused(rootView.findViewById(R.id.infoLayout)) {
                connect(R.id.actionsList, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.logo, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)

                clear(R.id.logo, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.BOTTOM, R.id.actionsList, ConstraintSet.BOTTOM)
            }
            // With the days list focused, the top constraints of actionsList, infoLayout and logo
            // are cleared. The logo is bottom-aligned to infoLayout, and daysContainer is
            // stretched from the parent's top to its bottom.
            constraintWhenFocused(rootView.findViewById(R.id.daysContainer)) {
                clear(R.id.actionsList, ConstraintSet.TOP)
                clear(R.id.infoLayout, ConstraintSet.TOP)
                clear(R.id.logo, ConstraintSet.TOP)
                connect(R.id.logo, ConstraintSet.BOTTOM, R.id.infoLayout, ConstraintSet.BOTTOM)

                connect(R.id.daysContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.daysContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.BOTTOM, R.id.actionsList, ConstraintSet.BOTTOM)
            }
            // Same as the days case, but eventsContainer takes the full height and the top
            // constraint of daysContainer is cleared as well.
            constraintWhenFocused(rootView.findViewById(R.id.eventsContainer)) {
                clear(R.id.actionsList, ConstraintSet.TOP)
                clear(R.id.infoLayout, ConstraintSet.TOP)
                clear(R.id.daysContainer, ConstraintSet.TOP)
                clear(R.id.logo, ConstraintSet.TOP)
                connect(R.id.logo, ConstraintSet.BOTTOM, R.id.infoLayout, ConstraintSet.BOTTOM)

                connect(R.id.eventsContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.eventsContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.BOTTOM, R.id.actionsList, ConstraintSet.BOTTOM)
            }
        }

        // The full description opens only when readMore is shown, that is, when the description is
        // cut off.
        rootView.findViewById<LinearLayout>(R.id.infoLayout).setOnClickListener {
            if (readMore.visible) {
                ChannelDescriptionActivity.launch(
                        activity,
                        title,
                        description,
                        logo,
                        Image.fromUrl(lastState?.details?.info?.logoUrl)
                )
            }
        }
    }

    override fun renderState(state: ChannelDetails.State) {
        // Stored first so the info click always sees the latest data.
        lastState = state
        logo.setImageEntity(state.details.info.logoUrl)
        title.text = state.details.info.name
        description.text = state.details.info.descriptionHtml.toSpannedHtml()
        // Image.fromUrl may yield null, for example when there is no preview URL; in that case the
        // let is skipped and null is passed to the renderer.
        backgroundRenderer?.setScreenBackgroundImage(Image.fromUrl(state.details.info.previewUrl)?.let(::ContentImageBackground))

        actionsHolder.updateState(
                availability = state.availability,
                playableInfo = state.details.playableInfo,
                favorite = state.details.isFavorite
        )

        eventsHolder.update(state.details.eventsByDayList)

        // This must run after description.text is set, because it compares against that text.
        updateReadMoreState()
    }

    private fun updateReadMoreState() {
        // Before the first layout pass the TextView has no layout, so the check is posted to run
        // after the view is laid out.
        if (description.layout == null) {
            description.post { updateReadMoreStateInternal() }
        } else {
            updateReadMoreStateInternal()
        }
    }

    private fun updateReadMoreStateInternal() {
        // The posted call checks again, because the layout can still be missing when it runs.
        if (description.layout != null) {
            // Visible when the text needs more lines than allowed, e.g. lineCount 6 with maxLines
            // 4, or when the laid-out text differs from the full text, as it does after
            // ellipsizing.
            readMore.visible = description.lineCount > description.maxLines ||
                    description.text?.toString() != description.layout?.text?.toString()
        }
    }

    /**
     * Navigation is delegated straight to the router; this view keeps no record of it.
     */
    override fun goToPlayer(content: ContentIdentity) {
        router.showPlayer(content)
    }
}
