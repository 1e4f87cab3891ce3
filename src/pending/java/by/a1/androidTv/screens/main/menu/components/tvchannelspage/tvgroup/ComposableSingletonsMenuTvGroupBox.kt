/*
 * Holds a reusable lazy-list item lambda that draws a placeholder group tab.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.tvgroup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsMenuTvGroupBox {

  /**
   * The Int item index is ignored; isDemoMode true makes TvGroupTab draw only a skeleton line.
   */
  internal val lambda_1: @Composable LazyItemScope.(Int) -> Unit =
    { _: Int ->
      TvGroupTab(
        isSelected = false,
        title = "",
        isShowGoto = true,
        isFocused = false,
        isDemoMode = true
      )
    }
}
