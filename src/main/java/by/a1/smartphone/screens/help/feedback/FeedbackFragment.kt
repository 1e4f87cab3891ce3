/*
 * Builds the feedback screen in Compose as a column with a heading, a phone contact, a note about
 * call cost and an email contact. Each time `Screen` composes, it also writes the toolbar title
 * into the base class's `stateToolbarTitle`. `ContactView` draws one contact block: a title line,
 * then a row with an icon and a tappable message. Tapping a message runs the lambda that the
 * caller passes in. For phone and email, that lambda starts an intent whose URI is built from the
 * same string resource shown as the message, so the displayed value and the one acted on stay the
 * same.
 */
package by.a1.smartphone.screens.help.feedback

import android.content.Intent
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import by.a1.common.utils.customTextStyle
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import com.talnemex.kotlin.extensions.view.string

class FeedbackFragment : ComposeFragment<FeedbackViewModel>(FeedbackViewModel::class) {

    override val showNewBackground = false

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The title is assigned during composition, not in a lifecycle callback, so it is written
        // again on every recomposition of `Screen`.
        stateToolbarTitle.value = string(R.string.feedback)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = dimensionResource(R.dimen.margin_default))
        ) {
            Text(
                text = string(R.string.how_to_reach_out_to_us),
                modifier = Modifier.padding(top = dimensionResource(R.dimen.small_spacer_padding)),
                style = customTextStyle(
                    fontSize = dimensionResource(R.dimen.text_medium).value.sp,
                    lineHeight = dimensionResource(R.dimen.text_medium_line_height).value.sp,
                )
            )
            // A bare `Modifier` is passed here, so the phone icon gets no padding. `ContactView`
            // applies this modifier to the icon only.
            ContactView(
                title = string(R.string.by_phone_number),
                icon = R.drawable.ic_phone,
                modifier = Modifier,
                message = string(R.string.phone_for_feedback)
            ) {
                // `ACTION_DIAL` only opens the dialer with the number filled in and does not place
                // the call. If the resource reads "X", the dialer receives "tel:X".
                startActivity(Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse(
                        "tel:${
                            string(
                                R.string.phone_for_feedback
                            )
                        }"
                    )
                })
            }
            Text(
                text = string(R.string.call_is_free_from_any_operator),
                style = customTextStyle(
                    fontSize = dimensionResource(R.dimen.text_micro).value.sp
                )
            )
            // The padding here lands on the email icon alone, not on the whole block, because of
            // how `ContactView` uses `modifier`.
            ContactView(
                title = string(R.string.by_email),
                icon = R.drawable.ic_email,
                modifier = Modifier.padding(
                    dimensionResource(
                        R.dimen.margin_average_tiny_micro
                    )
                ),
                message = string(R.string.email_for_feedback)
            ) {
                // `ACTION_SENDTO` with a `mailto:` URI narrows the matching activities to apps
                // that handle that scheme, with the address taken from the displayed resource.
                startActivity(Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse(
                        "mailto:${
                            string(
                                R.string.email_for_feedback
                            )
                        }"
                    )
                    // This assignment replaces any flags already on the intent rather than adding
                    // to them.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        }
    }

    /**
     * The title `Text` and the `Row` are emitted as siblings with no wrapping container, so they
     * stack inside the caller's `Column`.
     */
    @Composable
    fun ContactView(
        title: String,
        @DrawableRes icon: Int,
        modifier: Modifier,
        message: String,
        onClick: () -> Unit
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(top = dimensionResource(R.dimen.small_spacer_padding)),
            style = customTextStyle()
        )
        Row(
            modifier = Modifier.padding(vertical = dimensionResource(R.dimen.margin_small_and_quarter)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // With a null `contentDescription`, accessibility services skip the icon.
            // `ContentScale.None` draws it at its intrinsic size.
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = modifier,
                contentScale = ContentScale.None
            )
            // Only the message text reacts to taps, not the icon or the title. Because `clickable`
            // comes before `padding`, the start padding is part of the tap area. `align` overrides
            // the row's `Top` alignment for this one child.
            Text(
                text = message,
                modifier = Modifier
                    .clickable { onClick() }
                    .align(Alignment.CenterVertically)
                    .padding(start = dimensionResource(R.dimen.margin_tiny)),
                style = customTextStyle(
                    color = colorResource(R.color.action_v3)
                )
            )
        }
    }

}
