/*
 * Drives a TV movie details screen: it finds the poster, catalog logo, info, actions and
 * recommendations sections in the given root layout and pushes each presenter state into them.
 * Action clicks go back to the presenter. The enter transition is held at construction and
 * released once the poster or catalog logo reports a loaded image. Focus changes swap constraint
 * rules, so the layout moves depending on which section has focus. Playback opens through the
 * router with the poster and logo as shared elements.
 */
package com.talnemex.androidtv.mvp.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.background.ContentImageBackground
import com.talnemex.androidtv.extensions.bindConstraintSetToFocusedChild
import com.talnemex.androidtv.holders.ContentDetailsActionsHolder
import com.talnemex.androidtv.holders.RecommendedMoviesHolder
import com.talnemex.androidtv.holders.VodDetailsInfoHolder
import com.talnemex.androidtv.transitions.EnterTransitionHelper
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.androidtv.widget.LinearLayoutFocusOnFirstVisible
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.MovieDetails
import by.a1.common.content.ContentIdentity
import by.a1.common.content.images.Image
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView

/**
 * The two hide flags are only passed on to the actions holder. The background renderer may be
 * null, in which case state updates never touch the screen background.
 */
class MovieDetailsView(
    private val transitionHelper: EnterTransitionHelper,
    private val rootView: ExtendedConstraintLayout,
    private val router: Router,
    private val backgroundRenderer: CanRenderScreenBackground?,
    fragmentManager: FragmentManager,
    hideUserActions: Boolean,
    private val hideAvailabilityActions: Boolean
) : MvpView<MovieDetails.Presenter>(),
    MovieDetails.View {

    /**
     * The fragment manager is used only here and is not kept as a field.
     */
    override val pinCodeValidatorView: PinCodeValidatorView =
        PinCodeValidatorView(fragmentManager)

    private val poster = rootView.findViewById<BaseImageView>(R.id.poster)
    private val catalogLogo = rootView.findViewById<BaseImageView>(R.id.catalogLogo)
    private val infoHolder = VodDetailsInfoHolder(
        rootView.findViewById(R.id.infoLayout),
        rootView.context.resources.getInteger(R.integer.description_vod_max_lines)
    )
    /**
     * Every click callback calls through presenter?, so a click that arrives while no presenter is
     * attached does nothing.
     */
    private val actionsHolder = ContentDetailsActionsHolder(
        rootView.findViewById(R.id.actionsList),
        router,
        R.drawable.bookmark_full,
        R.drawable.bookmark,
        onPlayClick = { presenter?.play() },
        onVoteUpClick = { presenter?.toggleVoteUp() },
        onVoteDownClick = { presenter?.toggleVoteDown() },
        addToFavorites = { presenter?.addToBookmarks() },
        removeFromFavorites = { presenter?.removeFromBookmarks() },
        bookmarkOrb = rootView.findViewById<ImageView>(R.id.bookmark),
        hideAvailabilityActions = hideAvailabilityActions,
        hideUserActions = hideUserActions,
        poster = poster,
        catalogLogo = catalogLogo,
        paymentErrorView = rootView.findViewById<TextView>(R.id.paymentError)
    )
    private val recommendationsHolder = RecommendedMoviesHolder(
        titleView = rootView.findViewById(R.id.recommendedTitle),
        moviesListView = rootView.findViewById(R.id.movies),
        router = router
    )

    init {
        // The transition is postponed before the load listeners are set, so the release below
        // cannot happen before the hold.
        transitionHelper.postpone()
        catalogLogo.receiveTransition("catalogLogo")
        poster.receiveTransition("poster")
        // Both listeners call startPostponed, so whichever image finishes loading first releases
        // the transition, and the second image makes the same call again.
        poster.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() {
                transitionHelper.startPostponed()
            }
        })
        catalogLogo.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() {
                transitionHelper.startPostponed()
            }
        })

        // Rearrange the layout depending on which section holds the focus
        rootView.bindConstraintSetToFocusedChild {
            // An empty block adds no changes of its own, so focus on the actions list or bookmark
            // container keeps the constraints the builder starts from.
            constraintWhenFocused(rootView.findViewById<LinearLayoutFocusOnFirstVisible>(R.id.actionsList) as View) {}
            constraintWhenFocused(rootView.findViewById<FrameLayout>(R.id.bookmarkContainer) as View) {}
            // With info focused, the actions list is pinned to the parent top. The poster hangs
            // below it with its bottom cleared. The bookmark container ties both edges to the
            // actions list bottom, which centres it on that edge.
            constraintWhenFocused(rootView.findViewById<ConstraintLayout>(R.id.infoLayout) as View) {
                connect(R.id.actionsList, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.posterRoot, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                clear(R.id.posterRoot, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.BOTTOM, R.id.actionsList, ConstraintSet.BOTTOM)
            }
            constraintWhenFocused(rootView.findViewById<FrameLayout>(R.id.moviesContainer) as View) {
                // With recommendations focused, the tops of the upper sections are cleared so
                // nothing holds them from above. The poster's bottom is then aligned with the info
                // bottom.
                clear(R.id.actionsList, ConstraintSet.TOP)
                clear(R.id.infoLayout, ConstraintSet.TOP)
                clear(R.id.recommendedTitle, ConstraintSet.TOP)
                clear(R.id.posterRoot, ConstraintSet.TOP)
                connect(R.id.posterRoot, ConstraintSet.BOTTOM, R.id.infoLayout, ConstraintSet.BOTTOM)

                // Tying both edges of the movies container to middleVertical centres it on that
                // view.
                connect(R.id.moviesContainer, ConstraintSet.TOP, R.id.middleVertical, ConstraintSet.TOP)
                connect(R.id.moviesContainer, ConstraintSet.BOTTOM, R.id.middleVertical, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.BOTTOM, R.id.actionsList, ConstraintSet.BOTTOM)
            }
        }
    }

    override fun renderState(state: MovieDetails.State) {
        // If Image.fromUrl yields null, the renderer still gets a null background rather than
        // being skipped.
        backgroundRenderer?.setScreenBackgroundImage(Image.fromUrl(state.item.info.bannerUrl)?.let(::ContentImageBackground))
        poster.setImageEntity(state.item.info.posterUrl)
        catalogLogo.setImageEntity(state.item.info.catalogLogoUrl)
        // The third argument is true only when availability is ReadyToWatch with watchedPercents
        // above zero. For example, 40 gives true, while 0 or any other availability gives false.
        actionsHolder.updateState(
            state.availability,
            state.item.playableInfo,
            state.watchedPercents() > 0,
            true,
            state.item.info.trailer,
            state.item.isFavorite,
            state.vote
        )

        infoHolder.update(state.item.info)
        recommendationsHolder.update(state.recommended)
    }

    override fun goToPlayer(content: ContentIdentity) {
        // listOfNotNull drops either view if it is null, so only present views become shared
        // elements.
        router.withSharedElementTransitions(listOfNotNull(poster, catalogLogo)).showPlayer(content)
    }

    /**
     * Returns the watched percentage only for ReadyToWatch. Every other availability counts as 0.
     */
    private fun MovieDetails.State.watchedPercents(): Int =
        (availability as? WatchAvailabilityState.ReadyToWatch)?.watchedPercents ?: 0
}
