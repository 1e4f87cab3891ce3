/*
 * Renders up-vote and down-vote icon buttons for one piece of content. The handler-based overloads
 * read the handler's vote state and pass its current value, plus a remembered toggle callback, to
 * the stateless overloads. The stateless overloads pick the active or inactive icon and delegate
 * to one private button. The vote has three states: true makes the up icon active, false makes the
 * down icon active, and null leaves both inactive.
 */
package by.a1.common.content.votes

import androidx.annotation.DrawableRes
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import by.a1.common.R
import by.a1.common.api.UserInfo
import by.a1.common.utils.onSurfaceHigh

@Composable
fun VoteUpButton(
    modifier: Modifier = Modifier,
    voteHandler: VoteContentHandler,
    @DrawableRes activeIcon: Int = R.drawable.ic_like_fill,
    @DrawableRes inactiveIcon: Int = R.drawable.ic_like,
    tint: Color = MaterialTheme.colors.onSurfaceHigh,
    onSignInRequired: () -> Unit,
) {
    // collectAsState recomposes this button whenever the handler's vote changes.
    // remember(voteHandler) keeps one lambda instance across recompositions and creates a new one
    // only when a different handler is passed.
    VoteUpButton(
        modifier = modifier,
        voted = voteHandler.vote.collectAsState().value,
        activeIcon = activeIcon,
        inactiveIcon = inactiveIcon,
        tint = tint,
        onSignInRequired = onSignInRequired,
        onToggleVoteUp = remember(voteHandler) { { voteHandler.toggleVoteUp() } },
    )
}

@Composable
fun VoteDownButton(
    modifier: Modifier = Modifier,
    voteHandler: VoteContentHandler,
    @DrawableRes activeIcon: Int = R.drawable.ic_vote_down_on,
    @DrawableRes inactiveIcon: Int = R.drawable.ic_vote_down,
    tint: Color = MaterialTheme.colors.onSurfaceHigh,
    onSignInRequired: () -> Unit,
) {
    // Up and down buttons built from the same handler share one vote value, so toggling either one
    // updates both icons.
    VoteDownButton(
        modifier = modifier,
        voted = voteHandler.vote.collectAsState().value,
        activeIcon = activeIcon,
        inactiveIcon = inactiveIcon,
        tint = tint,
        onSignInRequired = onSignInRequired,
        onToggleVoteDown = remember(voteHandler) { { voteHandler.toggleVoteDown() } },
    )
}

@Composable
fun VoteUpButton(
    modifier: Modifier = Modifier,
    voted: Boolean?,
    @DrawableRes activeIcon: Int = R.drawable.ic_like_fill,
    @DrawableRes inactiveIcon: Int = R.drawable.ic_like,
    tint: Color = MaterialTheme.colors.onSurfaceHigh,
    onSignInRequired: () -> Unit,
    onToggleVoteUp: () -> Unit,
) {
    // The comparison is with true because voted is nullable; both null and false show the inactive
    // icon.
    VoteButton(
        drawableRes = if (voted == true) activeIcon else inactiveIcon,
        modifier = modifier,
        tint = tint,
        onSignInRequired = onSignInRequired,
        onToggle = onToggleVoteUp,
    )
}

@Composable
fun VoteDownButton(
    modifier: Modifier = Modifier,
    voted: Boolean?,
    @DrawableRes activeIcon: Int = R.drawable.ic_vote_down_on,
    @DrawableRes inactiveIcon: Int = R.drawable.ic_vote_down,
    tint: Color = MaterialTheme.colors.onSurfaceHigh,
    onSignInRequired: () -> Unit,
    onToggleVoteDown: () -> Unit,
) {
    // A vote of false means the content was voted down
    VoteButton(
        drawableRes = if (voted == false) activeIcon else inactiveIcon,
        modifier = modifier,
        tint = tint,
        onSignInRequired = onSignInRequired,
        onToggle = onToggleVoteDown,
    )
}

/**
 * The caller chooses the icon, so this button holds no vote state; it only routes clicks.
 */
@Composable
private fun VoteButton(
    @DrawableRes drawableRes: Int,
    modifier: Modifier,
    tint: Color,
    onSignInRequired: () -> Unit,
    onToggle: () -> Unit,
) {
    // Authorization is checked when the button is clicked, not when it is composed, so a sign-in
    // that happens later applies on the next tap without recomposition.
    IconButton(
        // Voting is only allowed for authorized users
        onClick = {
            if (UserInfo.isAuthorized()) onToggle() else onSignInRequired()
        },
        modifier = modifier,
    ) {
        // With a null contentDescription, accessibility services get no label for the icon.
        Icon(
            painter = painterResource(drawableRes),
            contentDescription = null,
            tint = tint
        )
    }
}
