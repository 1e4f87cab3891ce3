/*
 * Holds three composable lambdas as object properties, so callers reuse one instance rather than
 * building a new lambda on each recomposition. Each is wrapped by composableLambdaInstance under
 * its own fixed integer key, then cast back to its function type. The first is a lazy-list item
 * that adds horizontal space. The other two draw an icon from AppIcons.
 */
package com.talnemex.smartphone.composable.filters

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import yf.AppIcons

internal object ComposableSingletonsFiltersRowKt {
    // Leading gap item of the filters list
    @Suppress("UNCHECKED_CAST")
    val `lambda-1`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        key = -17_720_579,
        tracked = false,
        block = @Composable fun LazyItemScope.() {
            // Only the width is set, so the gap adds 16 dp along the row and no height.
            Spacer(
                modifier = Modifier.width(16.dp)
            )
        }
    ) as @Composable LazyItemScope.() -> Unit

    @Suppress("UNCHECKED_CAST")
    val `lambda-2`: @Composable () -> Unit = composableLambdaInstance(
        key = -140_917_617,
        tracked = false
    ) @Composable {
        // fillMaxSize leaves the icon's size to the slot that hosts this lambda.
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(AppIcons.dropdown),
            contentDescription = "Dropdown filters",
            contentScale = ContentScale.FillWidth,
        )
    } as @Composable () -> Unit

    @Suppress("UNCHECKED_CAST")
    val `lambda-3`: @Composable () -> Unit = composableLambdaInstance(
        key = 817_572_921,
        tracked = false
    ) @Composable {
        // This is built like the dropdown icon, with its own key, icon and description.
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(AppIcons.close),
            contentDescription = "Close filters",
            contentScale = ContentScale.FillWidth
        )
    } as @Composable () -> Unit
}
