/*
 * Draws a bottom sheet header row with three parts: an empty spacer on the left, the title text in
 * the middle and a close icon on the right. The spacer is the same width as the icon, so
 * SpaceBetween keeps the title centered. The caller supplies the coroutine scope and the scaffold
 * state. A tap on the icon launches the suspend collapse call in that scope, because a click
 * handler cannot suspend.
 */
package by.a1.common.utils.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import by.a1.common.R
import by.a1.common.utils.customTextStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

class BottomSheetTitle(
    private val composeScope: CoroutineScope,
    private val bottomSheetScaffoldState: BottomSheetScaffoldState,
    private val title: String
) {

    @Composable
    fun Content(rowScope: RowScope) {
        with(rowScope) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = R.dimen.default_item_padding_and_quarter)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // This spacer mirrors the close icon's width on the opposite side. Without it,
                // SpaceBetween would pull the title off center toward the left.
                Spacer(
                    modifier = Modifier.width(dimensionResource(id = R.dimen.promocode_bottomsheet_ic_close_size))
                )

                Text(
                    // Plain text of the HTML title, lowercased with its first letter capitalized
                    text = AnnotatedString.Builder().apply {
                        // Despite its name, this holds the whole stripped and lowercased title,
                        // not one letter. For example, "<b>PROMO Code</b> " becomes "promo code"
                        // and is then shown as "Promo code".
                        val firstLetter = HtmlCompat.fromHtml(
                            title,
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        ).trim().toString().lowercase(Locale.ROOT)
                        // Locale.ROOT keeps the casing independent of the device language, so the
                        // same title always renders the same way.
                        append(firstLetter[0].toString().uppercase(Locale.ROOT))
                        append(firstLetter.substring(1))
                    }.toAnnotatedString(),

                    color = colorResource(id = R.color.white_v3),
                    textAlign = TextAlign.Center,
                    style = customTextStyle(dimensionResource(id = R.dimen.text_default).value.sp),
                )

                // With contentDescription null, the close icon has no accessibility label.
                Icon(
                    modifier = Modifier.size(dimensionResource(id = R.dimen.promocode_bottomsheet_ic_close_size))
                        .align(Alignment.CenterVertically)
                        .clickable(
                            onClick = {
                                composeScope.launch {
                                    // collapse suspends until the sheet animation finishes. Each
                                    // tap starts its own coroutine in the caller's scope.
                                    bottomSheetScaffoldState.bottomSheetState.collapse()
                                }
                            }
                        ),
                    tint = colorResource(id = R.color.light_purple_v3),
                    painter = painterResource(id = R.drawable.ic_action_close),
                    contentDescription = null,
                )
            }
        }
    }
}
