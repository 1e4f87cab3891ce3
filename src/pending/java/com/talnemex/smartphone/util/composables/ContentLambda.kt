package com.talnemex.smartphone.util.composables

import androidx.compose.runtime.Composable

/**
 * Top-level value, so every caller shares this one spacer-only lambda.
 */
val contentLambda: @Composable () -> Unit = {

    BottomMarginSpacer()
}
