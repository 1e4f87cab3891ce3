/*
 * Holds two composable lambda instances that emit no UI. Each one either skips its group or opens
 * and closes a trace event when tracing is active. lambda1 takes only the composer and the change
 * flags. lambda2 also gets an f_2 receiver that its body never reads.
 */
package com.talnemex.smartphone.screens.contentDetails

import androidx.compose.foundation.layout.f_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Shared composable lambdas with empty content used by the VOD content details screen.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$VodContentDetailsFragmentKt` {

    /**
     * The instance is made once, when the object is first initialized; because it is a var,
     * callers may reassign it.
     */
    var lambda1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1433387753, false) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Start and end are each guarded by a tracing check, so no trace calls happen when
                // tracing is off.
                if (isTraceInProgress()) {
                    traceEventStart(
                        1433387753, changed, -1,
                        "com.talnemex.smartphone.screens.contentDetails.ComposableSingletons\$VodContentDetailsFragmentKt.lambda-1.<anonymous> (VodContentDetailsFragment.kt:254)"
                    )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Built like lambda1, but its skip test masks the change flags with 0x51 and compares the
     * result to 16.
     */
    var lambda2: Function3<f_2, Composer, Int, Unit> =
        composableLambdaInstance(183440359, false) { handlerScope: f_2, composer: Composer, changed: Int ->
            if ((changed and 0x51) == 16 && composer.skipping) {
                // Skipping leaves the group's prior output in place, which is empty either way.
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        183440359, changed, -1,
                        "com.talnemex.smartphone.screens.contentDetails.ComposableSingletons\$VodContentDetailsFragmentKt.lambda-2.<anonymous> (VodContentDetailsFragment.kt:578)"
                    )
                }
                // Closes the event opened above; with nothing between the two calls, the event
                // covers no work.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        } as Function3<f_2, Composer, Int, Unit>
}
