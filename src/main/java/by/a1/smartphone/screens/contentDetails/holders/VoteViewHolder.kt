/*
 * Shows or hides the like and dislike image views and picks their icons from a nullable vote. The
 * public setVoteImagesState sets visibility and, only when enabled, chooses icons through the
 * private overload.
 */
package by.a1.smartphone.screens.contentDetails.holders

import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import by.a1.smartphone.R

class VoteViewHolder(
    private val voteUpView: ImageView,
    private val voteDownView: ImageView
) {

    fun setVoteImagesState(
        enabled: Boolean,
        vote: Boolean?
    ) {
        voteUpView.isVisible = enabled
        // Both assignments give the same result: the view is VISIBLE when enabled and GONE
        // otherwise.
        voteDownView.isGone = !enabled
        // When voting is disabled, the icons keep their previous images, since the views are
        // hidden anyway.
        if (enabled) {
            setVoteImagesState(vote)
        }
    }

    private fun setVoteImagesState(vote: Boolean?) {
        // For example, vote=false sets the up icon to ic_like and the down icon to
        // ic_vote_down_on. A null vote shows both unfilled.
        when (vote) {
            true -> {
                setVoteImageUp(true)
                setVoteImageDown(false)
            }

            false -> {
                setVoteImageUp(false)
                setVoteImageDown(true)
            }

            else -> {
                setVoteImageUp(false)
                setVoteImageDown(false)
            }
        }
    }

    private fun setVoteImageUp(on: Boolean) =
        voteUpView.setImageResource(if (on) R.drawable.ic_like_fill else R.drawable.ic_like)

    private fun setVoteImageDown(on: Boolean) =
        voteDownView.setImageResource(if (on) R.drawable.ic_vote_down_on else R.drawable.ic_vote_down)

}
