/*
 * Two overloads draw a bookmark-style icon button for favorites. The handler-based overload turns
 * the handler's favorite flow into Compose state and hands off to the stateless overload, passing
 * the handler's toggle as the click action. The stateless overload shows the active or inactive
 * icon from `isFavorite`. On click it either runs the toggle or calls the sign-in callback,
 * checking `UserInfo.isAuthorized()` at click time rather than at composition.
 */
package by.a1.common.content.favorites

import androidx.annotation.DrawableRes
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import by.a1.common.R
import by.a1.common.api.UserInfo
import by.a1.common.utils.onSurfaceHigh

@Composable
fun FavoriteButton(
    modifier: Modifier = Modifier,
    favoriteHandler: FavoriteContentHandler,
    @DrawableRes iconActive: Int = R.drawable.bookmark_full,
    @DrawableRes iconInactive: Int = R.drawable.bookmark,
    tint: Color = MaterialTheme.colors.onSurfaceHigh,
    onSignInRequired: () -> Unit,
) {
    // The initial value is the state flow's current value, and each later change recomposes the
    // button with the new icon.
    val isFavorite by favoriteHandler.isFavoriteFlow.collectAsState()
    // The bound `toggleFavorite` decides from the handler's own flow value rather than from the
    // `isFavorite` captured in this composition.
    FavoriteButton(
        modifier = modifier,
        isFavorite = isFavorite,
        iconActive = iconActive,
        iconInactive = iconInactive,
        tint = tint,
        onSignInRequired = onSignInRequired,
        onToggleFavorite = favoriteHandler::toggleFavorite
    )
}

@Composable
fun FavoriteButton(
    modifier: Modifier = Modifier,
    isFavorite: Boolean,
    @DrawableRes iconActive: Int = R.drawable.bookmark_full,
    @DrawableRes iconInactive: Int = R.drawable.bookmark,
    tint: Color = MaterialTheme.colors.onSurfaceHigh,
    onSignInRequired: () -> Unit,
    onToggleFavorite: () -> Unit,
    ) {
    // When unauthorized, the toggle callback is skipped entirely, so nothing is added or removed.
    IconButton(
        onClick = {
            if (UserInfo.isAuthorized()) {
                onToggleFavorite()
            } else {
                onSignInRequired()
            }
        },
        modifier = modifier,
    ) {
        // `isFavorite` true selects `iconActive` (by default the full bookmark), and false selects
        // `iconInactive`.
        Icon(
            painter = painterResource(id = if (isFavorite) iconActive else iconInactive),
            contentDescription = null,
            tint = tint
        )
    }
}
