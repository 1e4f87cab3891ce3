/*
 * Holds one composable lambda with an empty body, built through composableLambdaInstance and cast
 * to a plain (Composer, Int) function type.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * As a Kotlin object, its property is initialized once, on first access.
 */
object `ComposableSingletons$ProgramDetailsFragmentKt` {

    // Empty composable content, created once and reused by ProgramDetailsFragment.
    @Suppress("UNCHECKED_CAST")
    val composableLambda: (Composer, Int) -> Unit = composableLambdaInstance(
        149967572,
        false,
        { composer: Composer,
          startRestartGroup: Int ->
        }
    ) as (Composer, Int) -> Unit

}
