/*
 * Holds one shared composable lambda with a RowScope parameter that draws nothing, reused wherever
 * an empty row slot is needed.
 */
package by.a1.smartphone.screens.personal.promocode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
public object `ComposableSingletons$PromoProductFragmentKt` {
  /**
   * Because the block is empty, calling it inside any Row adds no children; the fixed key marks
   * this single instance for Compose.
   */
  internal val lambda_1: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(
    key = 737387974,
    tracked = false,
    block = { it: RowScope, _composer: Composer?, _changed: Int ->
    }
  ) as Function3<RowScope, Composer?, Int, Unit>
}
