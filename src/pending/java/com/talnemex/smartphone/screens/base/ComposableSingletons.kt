/*
 * Shared composable lambdas: two empty slots, two decorative icons and a snackbar host. A
 * SnackbarHostState given to lambda3 reaches drawSnackbarHost, which passes lambda2 to
 * SnackbarHost as the renderer for each message. lambda2 then draws that SnackbarData through
 * drawSnackbar.
 */
package com.talnemex.smartphone.screens.base

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import com.google.accompanist.insets.navigationBarsPadding
import com.talnemex.common.utils.iconTint
import resources.AppColors
import resources.AppIcons

object ComposableSingletons {
    object ComposeFragmentKt {
        val lambda1: @Composable () -> Unit = {}

        val lambda2: @Composable (SnackbarData) -> Unit = { this.drawSnackbar(it) }

        val lambda3: @Composable (SnackbarHostState) -> Unit = { this.drawSnackbarHost(it) }

        val lambda4: @Composable () -> Unit = {}

        /**
         * The tint is a fixed color resource that matches the snackbar text. A null content
         * description marks the icon as decorative for accessibility.
         */
        val lambda5: @Composable () -> Unit = {
            Icon(
                ImageVector.vectorResource(AppIcons.tintedIcon),
                null,
                tint = colorResource(AppColors.snackbarContent)
            )
        }

        /**
         * Unlike lambda5, the tint comes from the current MaterialTheme colors, so it follows
         * whichever theme wraps the caller.
         */
        val lambda6: @Composable () -> Unit = {
            Icon(
                ImageVector.vectorResource(AppIcons.themedIcon),
                null,
                tint = iconTint(MaterialTheme.colors),
            )
        }

        @Composable
        private fun drawSnackbar(data: SnackbarData) {
            // Colors are resolved during composition, so they follow the current resource
            // configuration.
            val actionColor = colorResource(AppColors.snackbarAction)
            val contentColor = colorResource(AppColors.snackbarContent)
            Snackbar(
                snackbarData = data,
                actionColor = actionColor,
                backgroundColor = colorResource(AppColors.snackbarBackground),
                contentColor = contentColor,
            )
        }

        @Composable
        private fun drawSnackbarHost(hostState: SnackbarHostState) {
            SnackbarHost(
                hostState = hostState,
                modifier = Modifier.navigationBarsPadding(),
                snackbar = lambda2,
            )
        }
    }
}
