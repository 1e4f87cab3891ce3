/*
 * Shows a movie's details screen on top of the shared content-details fragment. Each content state
 * builds an actions holder whose buttons call MovieFragmentViewModel with that state. The holder
 * is then refreshed from the state's availability, favorite, trailer, online, rating and purchase
 * parts. Opening a recommendation goes through a PIN check before the router shows it, and the
 * info block opens a description screen from the last stored state.
 */
package com.talnemex.androidtv.fragment.content.movie

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.google.android.material.textview.MaterialTextView
import com.talnemex.androidtv.R
import com.talnemex.androidtv.activity.VodDescriptionActivity
import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsFragment
import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsFragmentState
import com.talnemex.androidtv.holders.ContentDetailsActionsHolder
import com.talnemex.androidtv.holders.VodItemHolder
import com.talnemex.v3.items.ShortMovieItem
import com.talnemex.widgets.BaseImageView
import viewmodels.ItemViewModel

class MovieFragment : ContentDetailsFragment<MovieFragmentViewModel>(){

    /**
     * Read through startView, which looks up the title on first access, so the binding must
     * already be inflated by then.
     */
    override val defaultFocusView: View?
        get() = startView
    /**
     * Set by initItemAction so that openVodDescription can use the latest content state; it stays
     * null until the first one arrives.
     */
    private var currentState: ContentDetailsFragmentState.Content? = null

    override val viewModel: MovieFragmentViewModel by viewModels()
    override fun onTabSelected(tabBarItem: Any, position: Int) {

    }

    override fun initItemAction(state: ContentDetailsFragmentState.Content) {
        currentState = state

        // A new holder replaces the previous one on each content state, and each click lambda
        // captures this state rather than reading currentState.
        actionsHolder = ContentDetailsActionsHolder(
            rootView = binding.content as ViewGroup,
            router = router,
            watchFavoriteBitmap = R.drawable.favorite_watch_button,
            favoriteBitmap = R.drawable.favorite_button,
            onWatchClick = { viewModel.onWatchClick(state, router) },
            onTrailerClick = { viewModel.onTrailerClick(state) },
            onOnlineClick = { viewModel.onOnlineClick(state) },
            onFavoriteButtonClick = { viewModel.onFavoriteClick(state) },
            onDescriptionClick = { viewModel.onDescriptionClick() },
            trailerButton = binding.content.findViewById<ImageButton>(R.id.trailer_btn_tablet),
            cover = binding.cover.findViewById<BaseImageView>(R.id.cover_tablet),
            logo = binding.cover.findViewById<BaseImageView>(R.id.logo_tablet),
            rating = binding.content.findViewById<TextView>(R.id.rating)
        )
        // When the state has no availability, the holder is still created but the update call
        // below is skipped.
        val contentInfo = state.availability ?: return
        actionsHolder?.update(
            contentInfo,
            state.favoriteState,
            state.trailerState,
            true,
            state.onlineState,
            state.ratingState,
            state.purchaseState
        )
    }

    /**
     * NONE drops the lazy lock, so this relies on being read from a single thread.
     */
    private val startView by lazy(LazyThreadSafetyMode.NONE) {
        binding.content.findViewById<MaterialTextView>(R.id.title)
    }

    override fun openContent(recommendationContent: ItemViewModel<*>) {
        viewModel.needOpenPinCode()
        // The cast throws ClassCastException if the recommendation does not hold a ShortMovieItem.
        val item = recommendationContent.item as ShortMovieItem
        // The first lambda shows the PIN input only if the presenter reports that it is not
        // already visible. The second publishes a hidden PIN state. The last one opens the item
        // and then hides the input after the view model's delay.
        viewModel.pinPresenter().checkPin({
            if (!viewModel.pinPresenter().isInputVisible()) {
                pinCodeValidator?.showPinInput()
            }
        }, { viewModel.hidePinCodeInput() }) {
            router.showContent(
                item.identity,
                item,
                item
            )
            viewModel.hideInputPinCode { pinCodeValidator?.hidePinInput() }
        }
    }

    private fun openVodDescription() {
        // Does nothing until a state with non-null info has been stored; the info holder's shared
        // views plus the cover are passed to the activity start.
        currentState?.info?.let {
            VodDescriptionActivity.start(
                requireActivity(),
                getInfoHolder().sharedViews + binding.cover,
                it
            )
        }
    }

    /**
     * Each call builds a new holder over binding.itemVod. It takes its line limit from resources,
     * and its click action opens the description screen.
     */
    override fun getInfoHolder(): VodItemHolder {
        return VodItemHolder(
            binding.itemVod,
            binding.itemVod.context.resources.getInteger(R.integer.info_max_lines),
            3,
            { openVodDescription() }
        )
    }
}
