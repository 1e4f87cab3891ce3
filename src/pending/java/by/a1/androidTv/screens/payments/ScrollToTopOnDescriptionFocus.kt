/*
 * Suspending helper that runs from a coroutine and calls q(0, 0) on the page list state only while
 * the description-button focus flag is set.
 */
package by.a1.androidTv.screens.payments

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal suspend fun scrollToTopOnDescriptionFocus(
  pageListState: LazyListState,
  descriptionButtonIsFocused: MutableState<Boolean>,
) {
  if (getFlag(descriptionButtonIsFocused)) pageListState.q(0, 0)
}
