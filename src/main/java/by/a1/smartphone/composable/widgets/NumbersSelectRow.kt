/*
 * Renders a horizontally scrolling row of round number chips, highlights the one at selectedIndex
 * and reports taps by position. The caller owns the selection: the row only reads selectedIndex
 * and calls onChipClicked, so the highlight moves only when the caller passes a new index.
 */
package by.a1.smartphone.composable.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import by.a1.smartphone.R

@Composable
fun NumbersSelectRow(
  numsList: List<Int>,
  selectedIndex: Int,
  onChipClicked: (Int) -> Unit,
  modifier: Modifier = Modifier,
) {
  LazyRow(
    modifier = modifier
      .fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy((10).dp)
  ) {
    itemsIndexed(
      items = numsList,
      key = { index, item ->
        "$index:$item"
      }
    ) { index, number ->
      Box(
        modifier = Modifier
          .sizeIn(minWidth = 32.dp, minHeight = 32.dp)
          .clip(CircleShape)
          .background(
            if (selectedIndex == index) colorResource(R.color.action_v3)
            else colorResource(R.color.purple_v3)
          )
          .clickable {
            // Sends the position, not the number, to match how selectedIndex is compared.
            onChipClicked(index)
          },
        contentAlignment = Alignment.Center
      ) {
        Text(
          text = number.toString(),
          style = MaterialTheme.typography.button,
          color = if (selectedIndex == index) colorResource(R.color.background_gradient_first_v3)
            else colorResource(R.color.white_v3),
        )
      }
    }
  }
}
