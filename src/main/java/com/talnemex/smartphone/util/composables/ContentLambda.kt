/*
 * Holds a reusable composable lambda that only draws a bottom-margin spacer.
 */
package com.talnemex.smartphone.util.composables

import androidx.compose.runtime.Composable
import by.a1.smartphone.util.composables.BottomMarginSpacer

val contentLambda: @Composable () -> Unit = {

    BottomMarginSpacer()
}
