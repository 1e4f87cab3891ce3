/*
 * Holds two composable button labels as values of a single object. Each label is a Text that reads
 * its string and color from resources and sizes itself to its content.
 */
package by.a1.smartphone.screens.personal.subscriptions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import by.a1.smartphone.R

/**
 * Both fields are var, so code elsewhere in the module can swap a label. Every use reads whichever
 * lambda is current at that moment.
 */
internal object `ComposableSingletons$SubscriptionsFragmentKt` {
  // Content of the outlined "unsubscribe" button
  internal var `lambda-1`: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.unsubscribe),
      modifier = Modifier.wrapContentSize(),
      color = colorResource(R.color.action_v3),
    )
  }

  // Content of the gradient "subscribe" button
  internal var `lambda-2`: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.subscribe),
      modifier = Modifier.wrapContentSize(),
      color = colorResource(R.color.white_v3),
    )
  }
}
