/*
 * Renders one TV channel group tab as a row, or a skeleton placeholder in demo mode. The row holds
 * a single-line title and an optional goto icon. Selection picks the accent or white color shared
 * by the title text and the icon tint. Focus together with the goto flag starts a scrolling
 * marquee on the title.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.tvgroup

import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import by.a1.androidTv.R
import by.a1.androidTv.screens.main.data.Pages
import by.a1.androidTv.screens.main.menu.components.SkeletonLine
import by.a1.common.composable.Dimens
import by.a1.common.utils.runIf

/**
 * title defaults from pages, so callers pass either pages or an explicit title; with neither, the
 * title is an empty string. The modifier parameter is applied to the Text, not to the outer Row.
 */
@Composable
fun TvGroupTab(
  modifier: Modifier = Modifier,
  pages: Pages? = null,
  isSelected: Boolean,
  title: String = pages?.title.orEmpty(),
  isShowGoto: Boolean = false,
  isFocused: Boolean,
  isDemoMode: Boolean = false
) {
  // Demo mode returns early after the skeleton, so the title, color and icon are never built.
  if (isDemoMode) {
    SkeletonLine(
      modifier = Modifier
        .fillMaxWidth()
        .padding(Dimens.dimen10dp, vertical = dimensionResource(id = R.dimen.margin_small)),
    )
    return
  }

  val color = if (isSelected) colorResource(id = R.color.action_v3) else colorResource(id = R.color.white_v3)
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .padding(
        horizontal = Dimens.dimen20dp / Dimens.ratio,
        vertical = Dimens.dimen8dp / Dimens.ratio
      ),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // weight with fill = false lets the title shrink to leave room for the icon without
    // stretching, which keeps the icon right beside the text. Long titles end in an ellipsis
    // unless the marquee is active.
    Text(
      modifier = modifier
        .weight(1f, fill = false)
        .runIf(isFocused && isShowGoto) {
          // With an effectively unlimited iteration count, the marquee keeps scrolling for as long
          // as focus and isShowGoto both hold.
          this.basicMarquee(
            iterations = Int.MAX_VALUE,
          )
        }
        .wrapContentWidth(),
      text = title,
      color = color,
      textAlign = TextAlign.Start,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
      style = MaterialTheme.typography.h4.copy(
        color = color,
        fontSize = 32.sp / Dimens.ratio,
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily(Font(R.font.nunito_sans_light))
      )
    )
    if (isShowGoto) {
      Image(
        modifier = Modifier
          .padding(start = Dimens.dimen10dp)
          .size(Dimens.dimen10dp)
          .align(Alignment.CenterVertically),
        painter = painterResource(id = R.drawable.ic_goto),
        contentDescription = null,
        colorFilter = ColorFilter.tint(color)
      )
    }
  }
}
