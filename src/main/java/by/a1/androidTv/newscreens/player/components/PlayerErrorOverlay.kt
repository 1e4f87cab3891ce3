/*
 * Draws a full-width, mostly opaque black overlay with the error title centered and, when allowed,
 * a retry button below it. The caller owns focus: it passes the FocusRequester that is attached to
 * the button and gets every focus change back through onRetryFocusChanged, so it can both move
 * focus onto the button and track whether the button holds it.
 */
package by.a1.androidTv.newscreens.player.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.newscreens.player.state.PlayerErrorUi
import by.a1.common.R
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.view.button.NewButton

@Composable
fun PlayerErrorOverlay(
    errorState: PlayerErrorUi,
    onRetry: () -> Unit,
    retryFocusRequester: FocusRequester,
    onRetryFocusChanged: (Boolean) -> Unit,
    showRetryButton: Boolean,
) {
    // Alpha 0.8 keeps what lies behind faintly visible; only the width is filled, so the height
    // follows the column's content.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Color.Black.copy(alpha = 0.8f),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = NewDimens.dp24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            Text(
                text = errorState.title,
                color = paletteLowI,
                style = MaterialTheme.typography.bodyLarge,
            )

            // Both the caller's flag and the error's canRetry must be true; otherwise neither the
            // spacer nor the button is composed and retryFocusRequester stays unattached, so the
            // caller must not request focus on it then.
            if (showRetryButton && errorState.canRetry) {
                Spacer(modifier = Modifier.height(24.dp))
                NewButton(
                    text = stringResource(R.string.n3),
                    modifier = Modifier
                        .focusRequester(retryFocusRequester)
                        .onFocusChanged { focusState ->
                            onRetryFocusChanged(focusState.isFocused)
                        },
                    onClick = onRetry,
                    width = NewDimens.dp180.scale(),
                )
            }
        }
    }
}
