/*
 * Draws the line for the program a channel is showing now: a live label, the channel name, a
 * progress bar for the event and a title made of its start time and name, with a watch button
 * below. The isExpanded flag drives every animation. Expanding grows the top padding to 100dp,
 * hides the live label, moves the title style from h6 to h4 and shows the button. The button needs
 * a content identity for the channel. Tapping it hands that identity to the router from
 * LocalRouter, which opens the player.
 */
package by.a1.androidTv.screens.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Button
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.lerp
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import by.a1.androidTv.R
import by.a1.common.composable.carditem.LinearIndicator
import by.a1.common.content.blocks.CurrentProgramLineItem
import by.a1.common.utils.onBackgroundMedium

import java.text.SimpleDateFormat

@Composable
public fun CurrentProgramLine(
  programLine: CurrentProgramLineItem,
  isExpanded: Boolean,
) {
  val eventItem = programLine.eventItem
  // Null when any link in the chain is missing. It both decides whether the watch button can
  // appear and is the argument passed to the player.
  val extras = programLine.channelItem?.playableInfo?.content?.identity
  // Animates the top padding between 0dp when collapsed and 100dp when expanded, which pushes the
  // whole line down as it expands.
  val currentProgramLineHeight by animateDpAsState(if (isExpanded) 100.dp else 0.dp)
  Box(
    modifier = Modifier
      .fillMaxWidth()
      .wrapContentHeight()
      .padding(
        start = pageHorizontalPadding,
        top = currentProgramLineHeight,
        end = pageHorizontalPadding,
        bottom = 32.dp
      ),
    contentAlignment = Alignment.TopStart,
  ) {
    Column {
      // IntrinsicSize.Min gives the row the height of its tallest child. Without it, the live
      // label's fillMaxHeight would have no bounded height to fill.
      Row(
        modifier = Modifier.height(IntrinsicSize.Min),
      ) {
        // The label shows only while collapsed. Shrinking it horizontally lets the text column
        // slide left into its space.
        AnimatedVisibility(
          visible = !isExpanded,
          modifier = Modifier.wrapContentSize(),
          enter = fadeIn() + expandHorizontally(),
          exit = fadeOut() + shrinkHorizontally(),
        ) {
          LiveLabel(
            color = MaterialTheme.colors.onBackgroundMedium,
            modifier = Modifier
              .padding(end = 16.dp)
              .align(Alignment.CenterVertically)
              .fillMaxHeight()
          )
        }
        Column {
          val channelName = programLine.channelItem?.info?.name ?: ""
          Text(
            text = channelName,
            color = MaterialTheme.colors.onBackgroundMedium,
            style = MaterialTheme.typography.body1,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
          )
          // With no event there is no progress bar. LinearIndicator works out the progress for the
          // event and passes it to the lambda.
          if (eventItem != null) {
            LinearIndicator(eventItem) { progress ->
              LinearProgressIndicator(
                progress = progress,
                modifier = Modifier
                  .width(100.dp)
              )
            }
          }
          // For an event starting at 14:05, "14:05" and the event name fill the resource template.
          // With no event the title is empty.
          val text = eventItem?.let {
            val formattedDate = it.startAt.let(dateFormat::format)
            stringResource(R.string.current_program_date_and_time, formattedDate, it.name)
          } ?: ""
          val titleStyleExpanded = MaterialTheme.typography.h4
          val titleStyleCollapsed = MaterialTheme.typography.h6
          // 0 when expanded, 1 when collapsed: interpolates the title style from h4 to h6
          val fractionTitle by animateFloatAsState(
            targetValue = if (isExpanded) 0f else 1f,
            label = "",
          )
          // The style is keyed on fractionTitle, so the lerp runs again only when the animated
          // fraction changes. At 0.5 the font size is halfway between the h4 and h6 sizes.
          Text(
            text = text,
            modifier = Modifier.padding(top = 4.dp),
            style = remember(fractionTitle) {
              lerp(
                titleStyleExpanded,
                titleStyleCollapsed,
                fractionTitle
              )
            },
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
          )
        }
      }
      // Requires both the expanded state and a non-null extras. When collapsed, the button folds
      // up toward the top.
      AnimatedVisibility(
        visible = isExpanded && extras != null,
        modifier = Modifier.wrapContentSize(),
        enter = fadeIn() + expandVertically(expandFrom = Alignment.Top),
        exit = fadeOut() + shrinkVertically(shrinkTowards = Alignment.Top),
      ) {
        val router = LocalRouter.current
        // The click lambda is remembered per extras and router, so the same instance is kept
        // across recompositions.
        Button(
          onClick = remember(extras, router) {
            {
              // The visibility check does not change the nullable type, so the lambda must check
              // again before navigating.
              if (extras != null) {
                router.navigateToPlayer(extras)
              }
            }
          },
          modifier = Modifier.padding(top = 16.dp),
        ) {
          Text(text = stringResource(id = R.string.watch))
        }
      }
    }
  }
}

/**
 * Formats only hours and minutes on a 24-hour clock, using the JVM default time zone and locale.
 */
private val dateFormat = SimpleDateFormat("HH:mm")
