/*
 * Supplies a reusable constraint block that pins an element to the parent top, ahead of the given
 * button.
 */
package by.a1.smartphone.screens.personal.subscriptions

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class SubscriptionConstraints(
  private val button: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

  override fun invoke(scope: ConstrainScope) {
    with(scope) {
      top.linkTo(parent.top)
      // Bias 0 pushes the element to the start when it is narrower than the space.
      linkTo(
        start = parent.start,
        end = button.start,
        endMargin = 8.dp,
        bias = 0f,
      )
      width = Dimension.preferredWrapContent
    }
  }
}
