/*
 * Renders a monthly view summary as a scrolling list: a month header followed by one row per
 * summary item, each with a name, a duration text and a bar showing that item's share of the total
 * amount. The header lambda is reused as the first list item's content, and the total is computed
 * once per state for every bar.
 */
package by.a1.smartphone.screens.personal.vewSummary

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import by.a1.common.R
import by.a1.common.utils.ViewSummaryState
import by.a1.smartphone.util.composables.lazyColumnBottomContentPadding

/**
 * Holds the composable lambdas as fields so the same instances are reused across recompositions.
 */
public object ComposableSingletonsViewSummaryFragmentKt {
  /**
   * Typed as LazyItemScope content so it can be passed directly to item() below.
   */
  internal val monthHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.view_summary_for_month),
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(dimensionResource(id = R.dimen.margin_default)),
      color = colorResource(id = R.color.light_purple_v3),
      textAlign = TextAlign.Left,
      style = MaterialTheme.typography.subtitle1
    )
  }

  internal val viewSummaryContent: @Composable (ViewSummaryState) -> Unit = { uiState ->
    val totalAmount = remember(uiState) {
      // Keyed on uiState, so a new state object rebuilds the derived total. Converting to Float
      // makes each bar's division floating point.
      derivedStateOf { uiState.totalAmount.toFloat() }
    }
    LazyColumn(
      modifier = Modifier.fillMaxSize(),
      contentPadding = PaddingValues(bottom = lazyColumnBottomContentPadding())
    ) {
      // The header key shares the key space with item keys, so no item's nameResId may equal this
      // resource id. Lazy list keys must be unique.
      item(key = R.string.view_summary_for_month, content = monthHeader)
      // Keyed by nameResId, so each item in uiState.items needs a distinct name resource.
      items(uiState.items, key = { it.nameResId }) { item ->
        Column(Modifier.padding(dimensionResource(id = R.dimen.margin_default))) {
          Row {
            Text(
              text = stringResource(id = item.nameResId),
              color = colorResource(id = R.color.white_v3),
              style = MaterialTheme.typography.body1
            )
            // Filling the rest of the row and right-aligning pushes the duration to the far edge.
            Text(
              text = item.durationString,
              modifier = Modifier.fillMaxWidth(),
              color = colorResource(id = R.color.white_v3),
              textAlign = TextAlign.Right,
              style = MaterialTheme.typography.body1
            )
          }
          // With a total of 200 and an item amount of 50, the bar shows 0.25.
          LinearProgressIndicator(
            // Share of the total amount, zero when the total is empty
            progress = if (totalAmount.value > 0f) item.amount / totalAmount.value else 0f,
            modifier = Modifier
              .padding(top = dimensionResource(id = R.dimen.margin_small))
              .fillMaxWidth()
              .height(6.dp),
            color = MaterialTheme.colors.primary,
            strokeCap = StrokeCap.Round
          )
        }
      }
    }
  }
}
