/*
 * Drives the action row of a content-details screen: a watch button handled by
 * WatchAvailabilityHolder, a trailer button, two vote buttons and an optional bookmark orb.
 * updateState stores the latest trailer, favorite flag, vote and vote-enabled flag in fields that
 * the click and focus listeners set up in init read later, so those listeners act on the last
 * state passed in. Each update refreshes availability unless hidden, sets the favorite icon, moves
 * focus to a newly shown watch button, recolors the vote buttons and toggles a focus-eater view.
 * Vote text and icon colors come from one four-way choice of active and focused.
 */
package com.talnemex.androidtv.holders

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.stream.trailer.TrailerItem
import com.talnemex.v3.items.VoteItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView

/**
 * Icon resources left null keep whatever image the orb already shows; poster, logos and the
 * payment-error view are passed straight to WatchAvailabilityHolder and not kept here.
 */
class ContentDetailsActionsHolder(
    private val rootView: ViewGroup,
    private val router: Router,
    @DrawableRes private val removeFromFavoritesIconRes: Int? = null,
    @DrawableRes private val addToFavoritesIconRes: Int? = null,
    private val onPlayClick: () -> Unit,
    private val onVoteUpClick: () -> Unit = {},
    private val onVoteDownClick: () -> Unit = {},
    private val addToFavorites: () -> Unit = {},
    private val removeFromFavorites: () -> Unit = {},
    private val bookmarkOrb: ImageView? = null,
    private val hideAvailabilityActions: Boolean = false,
    private val hideUserActions: Boolean = false,
    poster: BaseImageView? = null,
    catalogLogo: BaseImageView? = null,
    logo: BaseImageView? = null,
    paymentErrorView: TextView? = null
) {
    // Copied from each updateState call; with hideUserActions it decides whether vote buttons
    // appear, also when focus changes re-run the vote update.
    private var voteEnabled = false

    private val voteUpButton: Button = rootView.findViewById(R.id.voteUp)
    private val voteDownButton: Button = rootView.findViewById(R.id.voteDown)
    private val trailerButton: Button = rootView.findViewById(R.id.trailer)
    private val availabilityHolder = WatchAvailabilityHolder(
        rootView.findViewById(R.id.watch),
        router,
        onPlayClick,
        poster,
        catalogLogo,
        logo,
        paymentErrorView
    )
    // Placeholder that gives focus somewhere to land when no action is visible; its visibility is
    // recomputed at the end of every updateState.
    private val actionsFocusEater = rootView.findViewById<View>(R.id.focusEater)
    // A null orb is dropped; vote buttons are not in this list, so they neither keep the focus
    // eater hidden nor count in focusWatchActionIfAppeared.
    private val focusableActions =
        listOfNotNull<View>(availabilityHolder.watchButton, trailerButton, bookmarkOrb)

    init {
        bookmarkOrb?.let { CardFocusHelper(it, 1.3f, false) }

        // lastTrailer is read at click time, so a click before any trailer was set does nothing.
        trailerButton.setOnClickListener { lastTrailer?.let(router::showTrailerPlayer) }

        // Both vote buttons are redrawn with the stored vote on any focus change, because their
        // text and icon colors depend on hasFocus().
        val focusListener = View.OnFocusChangeListener { _, _ ->
            updateVoteButtonsIfEnabled(lastVote)
        }
        voteUpButton.onFocusChangeListener = focusListener
        voteDownButton.onFocusChangeListener = focusListener

        voteUpButton.setOnClickListener { onVoteUpClick() }
        voteDownButton.setOnClickListener { onVoteDownClick() }

        bookmarkOrb?.setOnClickListener {
            // A null favorite is treated as not favorite, so a click adds.
            if (lastFavorite == true) {
                removeFromFavorites()
            } else {
                addToFavorites()
            }
        }
    }

    fun updateState(
        availability: WatchAvailabilityState,
        playableInfo: PlayableContentInfo? = null,
        watchedBefore: Boolean = false,
        voteEnabled: Boolean = false,
        trailer: TrailerItem? = null,
        favorite: Boolean? = null,
        vote: VoteItem? = null
    ) {
        // Read before the availability holder updates, so focusWatchActionIfAppeared can tell
        // whether the watch button has just become visible.
        val watchWasVisible = availabilityHolder.watchButton.visible
        // Stored first so listeners fired during the updates below, such as a focus change from
        // requestFocus, see the new state.
        this.lastTrailer = trailer
        this.lastFavorite = favorite
        this.voteEnabled = voteEnabled
        this.lastVote = vote

        // When hidden, the availability holder is never updated and the watch button keeps its
        // previous state.
        if (!hideAvailabilityActions) {
            availabilityHolder.updateState(
                state = availability,
                playableInfo = playableInfo,
                watchedBefore = watchedBefore
            )
        }

        updateFavoriteAction(hideUserActions, favorite)
        // Must run after availabilityHolder.updateState so the button's new visibility is compared
        // with watchWasVisible.
        focusWatchActionIfAppeared(watchWasVisible)
        updateVoteButtonsIfEnabled(vote)

        trailerButton.visible = trailer != null

        // Runs last, after trailer and orb visibility are set. Example: orb hidden, trailer null
        // and watch hidden gives a visible eater; during Loading it is visible even if the watch
        // button shows.
        actionsFocusEater.visible = focusableActions.none { it.visible } || availability == WatchAvailabilityState.Loading
    }

    private var lastFavorite: Boolean? = null
    private var lastVote: VoteItem? = null
    private var lastTrailer: TrailerItem? = null

    // When voting is disabled or user actions are hidden, both vote buttons are hidden.
    private fun updateVoteButtonsIfEnabled(vote: VoteItem?) {
        // A null vote, or any value other than UP or DOWN, shows both buttons in their inactive
        // look.
        if (voteEnabled && !hideUserActions) {
            when (vote) {
                VoteItem.UP -> {
                    showVoteUpButton(true)
                    showVoteDownButton(false)
                }
                VoteItem.DOWN -> {
                    showVoteUpButton(false)
                    showVoteDownButton(true)
                }
                else -> {
                    showVoteUpButton(false)
                    showVoteDownButton(false)
                }
            }
        } else {
            hideVoteButtons()
        }
    }

    private fun hideVoteButtons() {
        voteUpButton.visible = false
        voteDownButton.visible = false
    }

    private fun showVoteUpButton(active: Boolean) {
        // Focus is read at draw time so the icon tint matches the text color set below.
        val drawable = if (active) {
            getVoteDrawable(R.drawable.ic_vote_up_on, true, voteUpButton.hasFocus())
        } else {
            getVoteDrawable(R.drawable.ic_vote_up, false, voteUpButton.hasFocus())
        }
        voteUpButton.setTextColor(getVoteButtonTextAndDrawableColor(active, voteUpButton.hasFocus(), voteUpButton.context))
        voteUpButton.visible = true
        setVoteDrawable(voteUpButton, drawable)
    }

    private fun showVoteDownButton(active: Boolean) {
        val drawable = if (active) {
            getVoteDrawable(R.drawable.ic_vote_down_on, true, voteDownButton.hasFocus())
        } else {
            getVoteDrawable(R.drawable.ic_vote_down, false, voteDownButton.hasFocus())
        }
        voteDownButton.visible = true
        voteDownButton.setTextColor(
            getVoteButtonTextAndDrawableColor(active,
                voteDownButton.hasFocus(),
                voteDownButton.context
            ))
        setVoteDrawable(voteDownButton, drawable)
    }

    private fun setVoteDrawable(button: Button, drawable: Drawable?) {
        button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    // Loads the resource, wraps it and tints it with the same color as the button text; SRC_IN
    // keeps the icon's shape and replaces its color. Returns null if the drawable cannot be
    // loaded.
    private fun getVoteDrawable(
        @DrawableRes resId: Int,
        active: Boolean,
        focused: Boolean
    ): Drawable? {
        val context = rootView.context
        val drawable = ResourcesCompat.getDrawable(context.resources, resId, null)
        return drawable?.let {
            DrawableCompat.wrap(it).apply {
                DrawableCompat.setTint(this, getVoteButtonTextAndDrawableColor(active, focused, context))
                DrawableCompat.setTintMode(this, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    private fun updateFavoriteAction(hideUserActions: Boolean, favorite: Boolean?) {
        if (hideUserActions) {
            bookmarkOrb?.visible = false
        } else {
            // A null favorite picks the add icon; if the chosen resource is null the image is left
            // as is but the orb is still shown.
            @DrawableRes val icon = if (favorite == true) removeFromFavoritesIconRes else addToFavoritesIconRes
            icon?.let {
                bookmarkOrb?.setImageResource(icon)
            }
            bookmarkOrb?.visible = true
        }
    }

    private fun focusWatchActionIfAppeared(watchWasVisible: Boolean) {
        // Focus on watch button when it has just appeared and the focus is on one of the actions,
        // on the focus eater, or outside of the root view
        val otherViewsAreNotFocused = focusableActions.none { it.isFocused }
        if (!watchWasVisible && availabilityHolder.watchButton.visible && (!otherViewsAreNotFocused || actionsFocusEater.isFocused || !rootView.hasFocus())) {
            availabilityHolder.watchButton.requestFocus()
        }
    }

    companion object {
        @ColorRes private val likeButtonActiveTextColorResId = R.color.leanback_favorite_star
        @ColorRes private val likeButtonInactiveTextColorResId = R.color.content_action_icon_border
        @ColorRes private val likeButtonFocusedActiveTextColorResId = R.color.leanback_content_action_focused_active_text
        @ColorRes private val likeButtonFocusedInactiveTextColorResId = R.color.leanback_content_action_focused_inactive_text

        /**
         * Example: active and focused gives the focused-active color, active alone the active
         * color, focused alone the focused-inactive color, neither the inactive color.
         */
        private fun getVoteButtonTextAndDrawableColor(
            active: Boolean,
            focused: Boolean,
            context: Context
        ): Int {
            val colorResId =
                when {
                    active && focused -> likeButtonFocusedActiveTextColorResId
                    active -> likeButtonActiveTextColorResId
                    focused -> likeButtonFocusedInactiveTextColorResId
                    else -> likeButtonInactiveTextColorResId
                }
            return ContextCompat.getColor(context, colorResId)
        }
    }
}
