/*
 * Draws a favorite icon button that runs the toggle action only when the user is authorized and
 * otherwise runs the sign-in callback. The first overload takes the favorite state and toggle
 * action directly. The second reads the state from a FavoriteContentHandler's flow and passes
 * toggling back to that handler.
 */
package com.talnemex.common.content.favorites

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.talnemex.common.DrawableRes
import com.talnemex.common.api.UserInfo
import com.talnemex.common.utils.tintColor

@Composable
fun FavoriteButton(
    modifier: Modifier = Modifier,
    isFavorite: Boolean,
    iconActive: Int = DrawableRes.favoriteActive,
    iconInactive: Int = DrawableRes.favoriteInactive,
    tint: Color = MaterialTheme.colors.tintColor(),
    onSignInRequired: () -> Unit,
    onToggleFavorite: () -> Unit
) {
    IconButton(
        onClick = {
            if (UserInfo.isAuthorized()) {
                onToggleFavorite()
            } else {
                onSignInRequired()
            }
        },
        modifier = modifier
    ) {
        // Only the drawable depends on isFavorite; the same tint is applied in both states.
        Icon(
            painter = painterResource(if (isFavorite) iconActive else iconInactive),
            contentDescription = null,
            tint = tint
        )
    }
}

@Composable
fun FavoriteButton(
    modifier: Modifier = Modifier,
    favoriteHandler: FavoriteContentHandler,
    iconActive: Int = DrawableRes.favoriteActive,
    iconInactive: Int = DrawableRes.favoriteInactive,
    tint: Color = MaterialTheme.colors.tintColor(),
    onSignInRequired: () -> Unit
) {
    // collectAsState subscribes while this composable stays in the composition, so each new value
    // of isFavoriteFlow recomposes the button with the matching icon.
    FavoriteButton(
        modifier = modifier,
        isFavorite = favoriteHandler.isFavoriteFlow.collectAsState().value,
        iconActive = iconActive,
        iconInactive = iconInactive,
        tint = tint,
        onSignInRequired = onSignInRequired,
        onToggleFavorite = { favoriteHandler.toggleFavorite() }
    )
}
