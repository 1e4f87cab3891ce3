/*
 * Shows a full-screen black overlay that gates viewing by age. When the watch state asks for an
 * adult check, it shows a round minimum-age badge, a question and NO/YES buttons that report the
 * answer through the two callbacks. When the state says the content is blocked, it shows a text
 * message instead. The public entry point picks the screen from the state, the private overload
 * with the same name builds the question layout, and two previews render each screen with fixed
 * inputs.
 */
package by.a1.smartphone.composable.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import by.a1.common.composable.modifiers.noRippleClickable
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.smartphone.R
import kotlin.math.max

/**
 * Shared backdrop for both overlay branches, so the blocked and question screens look the same
 * behind their content.
 */
internal val ageRestrictionBackgroundColor = Color.Black

@Composable
internal fun AgeRestrictionQuestion(
    state: WatchAvailabilityState?,
    modifier: Modifier = Modifier,
    onConfirm: () -> Unit,
    onDecline: () -> Unit,
) {
    // For any other state, including null, nothing is composed here, so whatever lies underneath
    // stays visible. Both branches attach a do-nothing noRippleClickable to the full-size box.
    when (state) {
        is WatchAvailabilityState.AdultCheckRequired -> Box(modifier = modifier
            .fillMaxSize()
            .background(ageRestrictionBackgroundColor)
            .noRippleClickable {}) { AgeRestrictionQuestion(state.minAge, onConfirm, onDecline) }

        is WatchAvailabilityState.BlockedByAgeRestriction -> Box(modifier = modifier
            .fillMaxSize()
            .background(ageRestrictionBackgroundColor)
            .noRippleClickable {}) { AgeRestrictionMessage() }

        else -> Unit
    }
}

@Composable
private fun AgeRestrictionMessage() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 138.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This empty 102 dp square draws nothing; it only reserves space above the message text.
        Box(modifier = Modifier
            .width(102.dp)
            .aspectRatio(1f))
        Text(
            text = stringResource(R.string.age_restricted_content),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp)
                .padding(horizontal = 20.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1,
        )
    }
}

@Preview
@Composable
private fun AgeRestrictionQuestionPreview() {
    // With minAge 18, the badge reads "18+" and the same number is formatted into the question
    // text.
    AgeRestrictionQuestion(minAge = 18, onConfirm = {}, onDecline = {})
}

@Preview
@Composable
private fun AgeRestrictionMessagePreview() {
    AgeRestrictionMessage()
}

/**
 * Stacks the badge, the question and the two buttons from 138 dp below the top, all centred
 * horizontally.
 */
@Composable
private fun AgeRestrictionQuestion(
    minAge: Int,
    onConfirm: () -> Unit,
    onDecline: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 138.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The border comes before the layout modifier in the chain, so it strokes the square that
        // layout reports, and the CircleShape yields a true circle rather than an oval around the
        // wider text.
        Box(
            modifier = Modifier
                .border(width = 8.dp, color = Color.White, shape = CircleShape)
                .layout { measurable, constraints ->
                    // Measure the composable
                    val placeable = measurable.measure(constraints)

                    //get the current max dimension to assign width=height
                    val currentHeight = placeable.height
                    val currentWidth = placeable.width
                    // The text is measured first, and the square's side is its larger dimension.
                    // For example, a 150 by 90 px text gives a 150 px square, with the text placed
                    // at (0, 30) so it stays centred.
                    val newDiameter = max(currentHeight, currentWidth)

                    //assign the dimension and the center position
                    layout(newDiameter, newDiameter) {
                        // Where the composable gets placed
                        placeable.placeRelative(
                            (newDiameter - currentWidth) / 2,
                            (newDiameter - currentHeight) / 2,
                        )
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            // The horizontal padding widens the measured text, which makes the circle larger and
            // keeps the digits clear of the 8 dp ring.
            Text(
                text = "$minAge+",
                modifier = Modifier.padding(horizontal = 24.dp),
                color = Color.White,
                fontSize = 50.sp,
                fontWeight = FontWeight.Black,
            )
        }
        // stringResource fills the question's format argument with minAge.
        Text(
            text = stringResource(R.string.age_restrictions_question, minAge),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp)
                .padding(horizontal = 20.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1,
        )
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(top = 60.dp)
            .padding(horizontal = 20.dp)) {
            // fillMaxWidth(0.5f) takes half of the row's padded width. With 320 dp available, NO
            // gets 160 dp, the spacer 10 dp and YES the remaining 150 dp.
            Box(modifier = Modifier
                .fillMaxWidth(0.5f)
                .border(1.dp, MaterialTheme.colors.primary, RoundedCornerShape(5.dp))
                .clickable { onDecline() }) {
                Text(
                    text = stringResource(R.string.no).uppercase(),
                    modifier = Modifier
                        .padding(vertical = 12.dp)
                        .align(Alignment.Center),
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.button,
                )
            }
            Spacer(Modifier.width(10.dp))
            // No weights are used, so this fillMaxWidth takes only the width left after the NO box
            // and the spacer, since the Row measures its children in order.
            Box(modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, MaterialTheme.colors.primary, RoundedCornerShape(5.dp))
                .clickable { onConfirm() }) {
                Text(
                    text = stringResource(R.string.yes).uppercase(),
                    modifier = Modifier
                        .padding(vertical = 12.dp)
                        .align(Alignment.Center),
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.button,
                )
            }
        }
    }
}
