/*
 * Holds one shared composable lambda that takes a PaymentsHistoryState and draws nothing, so every
 * caller needing such a slot reuses the same object.
 */
package by.a1.smartphone.screens.personal.paymentsHistory

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
public object `ComposableSingletons$PaymentsHistoryFragmentKt` {
  /**
   * The block is empty, so calling it with any state emits no UI; the cast exposes it as a plain
   * three-argument function.
   */
  internal val lambda_1: Function3<PaymentsHistoryState, Composer?, Int, Unit> = composableLambdaInstance(
    key = 423766467,
    tracked = false,
    block = { it: PaymentsHistoryState, _composer: Composer?, _changed: Int ->
    }
  ) as Function3<PaymentsHistoryState, Composer?, Int, Unit>
}
