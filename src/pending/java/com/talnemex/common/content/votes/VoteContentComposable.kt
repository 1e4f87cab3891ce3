/*
 * Provides icon buttons for voting content up or down, where the vote is true for up, false for
 * down and null for none. Each direction has one overload that takes the vote and a toggle
 * callback, and another that reads both from a VoteContentHandler and delegates to the first. Both
 * directions end in the private VoteButton, which draws the chosen icon and routes each click.
 */
package com.talnemex.common.content.votes

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.talnemex.common.DrawableRes
import com.talnemex.common.api.UserInfo
import com.talnemex.common.utils.iconTint

/**
 * The click lambda is remembered with both callbacks as keys, so it is rebuilt only when one of
 * them changes. UserInfo.isAuthorized() is read inside it on every click, so signing in later
 * needs no recomposition.
 */
@Composable
private fun VoteButton(
    drawableRes: Int,
    modifier: Modifier,
    tint: Color,
    onSignInRequired: () -> Unit,
    onToggle: () -> Unit,
) {
    // Authorization is checked when the button is clicked.
    val onClick = remember(onToggle, onSignInRequired) {
        { if (UserInfo.isAuthorized()) onToggle() else onSignInRequired() }
    }
    IconButton(
        onClick = onClick,
        modifier = modifier,
    ) {
        // The caller picks the drawable, and the given tint is applied to it.
        Icon(
            painter = painterResource(drawableRes),
            contentDescription = null,
            tint = tint,
        )
    }
}

@Composable
fun VoteDownButton(
    modifier: Modifier = Modifier,
    vote: Boolean?,
    iconActive: Int = DrawableRes.voteDownActive,
    iconInactive: Int = DrawableRes.voteDownInactive,
    tint: Color = MaterialTheme.colors.iconTint(),
    onSignInRequired: () -> Unit,
    onToggleVoteDown: () -> Unit,
) {
    // Only a down vote shows the active icon: false gives iconActive, while true or null give
    // iconInactive.
    VoteButton(
        drawableRes = if (vote == false) iconActive else iconInactive,
        modifier = modifier,
        tint = tint,
        onSignInRequired = onSignInRequired,
        onToggle = onToggleVoteDown,
    )
}

@Composable
fun VoteDownButton(
    modifier: Modifier = Modifier,
    voteHandler: VoteContentHandler,
    iconActive: Int = DrawableRes.voteDownActive,
    iconInactive: Int = DrawableRes.voteDownInactive,
    tint: Color = MaterialTheme.colors.iconTint(),
    onSignInRequired: () -> Unit,
) {
    // Each new value of the handler's vote state recomposes this button with the new icon.
    val vote by voteHandler.vote.collectAsState()
    // A click that passes the authorization check calls the handler's toggleVoteDown.
    VoteDownButton(
        modifier = modifier,
        vote = vote,
        iconActive = iconActive,
        iconInactive = iconInactive,
        tint = tint,
        onSignInRequired = onSignInRequired,
        onToggleVoteDown = voteHandler::toggleVoteDown,
    )
}

@Composable
fun VoteUpButton(
    modifier: Modifier = Modifier,
    vote: Boolean?,
    iconActive: Int = DrawableRes.voteUpActive,
    iconInactive: Int = DrawableRes.voteUpInactive,
    tint: Color = MaterialTheme.colors.iconTint(),
    onSignInRequired: () -> Unit,
    onToggleVoteUp: () -> Unit,
) {
    // Only an up vote shows the active icon: true gives iconActive, while false or null give
    // iconInactive.
    VoteButton(
        drawableRes = if (vote == true) iconActive else iconInactive,
        modifier = modifier,
        tint = tint,
        onSignInRequired = onSignInRequired,
        onToggle = onToggleVoteUp,
    )
}

@Composable
fun VoteUpButton(
    modifier: Modifier = Modifier,
    voteHandler: VoteContentHandler,
    iconActive: Int = DrawableRes.voteUpActive,
    iconInactive: Int = DrawableRes.voteUpInactive,
    tint: Color = MaterialTheme.colors.iconTint(),
    onSignInRequired: () -> Unit,
) {
    val vote by voteHandler.vote.collectAsState()
    // A click that passes the authorization check calls the handler's toggleVoteUp.
    VoteUpButton(
        modifier = modifier,
        vote = vote,
        iconActive = iconActive,
        iconInactive = iconInactive,
        tint = tint,
        onSignInRequired = onSignInRequired,
        onToggleVoteUp = voteHandler::toggleVoteUp,
    )
}
