/*
 * Renders a series details screen and rearranges its layout according to which section holds
 * focus. The activity's enter transition is postponed at construction and resumed once the poster
 * or catalog logo image loads, so the shared elements have content when they animate in. Each
 * renderState call stores the state, then updates the screen background, the images and the three
 * holders: actions, info, and seasons with episodes. Actions in the holders call back into the
 * presenter, and the latest stored state feeds the description screen that opens from the info
 * section.
 */
package com.talnemex.androidtv.mvp.view

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.activity.SeriesDescriptionActivity
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.background.ContentImageBackground
import by.a1.common.content.images.Image
import com.talnemex.androidtv.extensions.bindConstraintSetToFocusedChild
import com.talnemex.androidtv.holders.ContentDetailsActionsHolder
import com.talnemex.androidtv.holders.SeasonsAndEpisodesHolder
import com.talnemex.androidtv.holders.VodDetailsInfoHolder
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.SeriesDetails
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView

class SeriesDetailsView(
    private val activity: FragmentActivity,
    private val rootView: ExtendedConstraintLayout,
    private val router: Router,
    private val backgroundRenderer: CanRenderScreenBackground?,
    hideUserActions: Boolean
) : MvpView<SeriesDetails.Presenter>(), SeriesDetails.View {

    /**
     * Needs the fragment manager, which is why the activity parameter is a FragmentActivity.
     */
    override val pinCodeValidatorView =
        PinCodeValidatorView(activity.supportFragmentManager)

    private val poster = rootView.findViewById<BaseImageView>(R.id.poster)
    private val catalogLogo = rootView.findViewById<BaseImageView>(R.id.catalogLogo)

    /**
     * Kept so the read-more callback can open the description for whatever was rendered most
     * recently.
     */
    private var lastState: SeriesDetails.State? = null

    private val infoHolder = VodDetailsInfoHolder(
        rootView = rootView.findViewById(R.id.infoLayout),
        tableValueMaxLines = 6,
        descriptionMaxLines = 1,
        onReadMoreClick = { showDescriptionScreen() }
    )
    private val actionsHolder = ContentDetailsActionsHolder(
        rootView = rootView.findViewById(R.id.actionsList),
        router = router,
        onPlayClick = {
            presenter?.playNextEpisode()
        },
        onVoteUpClick = { presenter?.toggleVoteUp() },
        onVoteDownClick = { presenter?.toggleVoteDown() },
        hideUserActions = hideUserActions,
        poster = poster,
        catalogLogo = catalogLogo,
        paymentErrorView = rootView.findViewById<TextView>(R.id.paymentError)
    )
    private val seasonsHolder = SeasonsAndEpisodesHolder(
        seasonsListView = rootView.findViewById(R.id.seasons),
        episodesListView = rootView.findViewById(R.id.episodes),
        router = router
    )

    private val transitionHelper = ActivityEnterTransitionHelper(activity as Activity)

    init {
        // Held until an image finishes loading. Both listeners below call startPostponed, so
        // whichever image loads first starts the transition.
        transitionHelper.postpone()

        catalogLogo.receiveTransition("catalogLogo")
        poster.receiveTransition("poster")

        poster.setImageLoadingListener(object: BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() { transitionHelper.startPostponed() }
        })
        catalogLogo.setImageLoadingListener(object: BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() { transitionHelper.startPostponed() }
        })

        // Rearrange the layout depending on which section holds focus
        rootView.bindConstraintSetToFocusedChild {
            // An empty block registers the actions list as a focus target without changing any
            // constraint.
            constraintWhenFocused(rootView.findViewById(R.id.actionsList)) {}
            // With the info section focused, the actions list is pinned to the parent top and the
            // poster is placed directly under it, with its bottom anchor cleared so it does not
            // stretch.
            constraintWhenFocused(rootView.findViewById<ConstraintLayout>(R.id.infoLayout)) {
                connect(R.id.actionsList, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.posterRoot, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                clear(R.id.posterRoot, ConstraintSet.BOTTOM)
            }
            // With seasons focused, the top anchors of the upper sections are dropped, the
            // poster's bottom is aligned with the info bottom, and the seasons container spans the
            // parent from top to bottom.
            constraintWhenFocused(rootView.findViewById<FrameLayout>(R.id.seasonsContainer)) {
                clear(R.id.actionsList, ConstraintSet.TOP)
                clear(R.id.infoLayout, ConstraintSet.TOP)
                clear(R.id.posterRoot, ConstraintSet.TOP)
                connect(R.id.posterRoot, ConstraintSet.BOTTOM, R.id.infoLayout, ConstraintSet.BOTTOM)
                connect(R.id.seasonsContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.seasonsContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            // Same as the seasons case, except the seasons container's top is also cleared so the
            // episodes container can take the full height.
            constraintWhenFocused(rootView.findViewById<FrameLayout>(R.id.episodesContainer)) {
                clear(R.id.actionsList, ConstraintSet.TOP)
                clear(R.id.infoLayout, ConstraintSet.TOP)
                clear(R.id.seasonsContainer, ConstraintSet.TOP)
                clear(R.id.posterRoot, ConstraintSet.TOP)
                connect(R.id.posterRoot, ConstraintSet.BOTTOM, R.id.infoLayout, ConstraintSet.BOTTOM)
                connect(R.id.episodesContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.episodesContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
        }
    }

    override fun renderState(state: SeriesDetails.State) {
        lastState = state

        // Image.fromUrl may yield null, in which case null is passed as the background. Nothing is
        // rendered when no background renderer was supplied.
        backgroundRenderer?.setScreenBackgroundImage(Image.fromUrl(state.item.info.bannerUrl)?.let(::ContentImageBackground))

        poster.setImageEntity(state.item.info.posterUrl)
        catalogLogo.setImageEntity(state.item.info.catalogLogoUrl)

        // watchedBefore is true only for a positive percentage. A null next episode counts as 0,
        // giving false, while 35 gives true. Voting is always enabled on this screen.
        actionsHolder.updateState(
            availability = state.nextEpisodeAvailability,
            playableInfo = state.item.playableInfo,
            watchedBefore = (state.nextEpisode?.watchedPercents ?: 0) > 0,
            voteEnabled = true,
            trailer = state.item.info.trailer,
            vote = state.vote
        )
        infoHolder.update(state.item.info)
        seasonsHolder.update(state.item.seasons)
    }

    override fun goToPlayer(content: ContentIdentity) {
        // Poster and catalog logo are handed over as shared elements for the player transition.
        router.withSharedElementTransitions(listOfNotNull(poster, catalogLogo))
            .showPlayer(content)
    }

    private fun showDescriptionScreen() {
        // Does nothing until the first renderState has stored a state. The info views and the
        // poster are passed as shared views.
        val info = lastState?.item?.info
        if (info != null) SeriesDescriptionActivity.launch(
            from = activity as Activity,
            sharedViews = infoHolder.allViews + poster,
            info = info
        )
    }
}
