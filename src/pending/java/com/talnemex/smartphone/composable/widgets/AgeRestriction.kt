/*
 * Shows a full-screen overlay for age-gated viewing, chosen by the subtype of a
 * WatchAvailabilityState. An AdultCheckRequired state leads to a question screen: its minimum age
 * in a circled badge, a prompt, and two buttons whose taps go straight to the caller's onDecline
 * and onConfirm callbacks. A BlockedByAgeRestriction state leads to a message screen with no
 * buttons. For any other state nothing is composed, so the widget can stay in place and the state
 * alone decides whether it appears. No state is held here; each screen is rebuilt from the state
 * passed in.
 */
package com.talnemex.smartphone.composable.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talnemex.common.composable.modifiers.noRippleClickable
import com.talnemex.common.content.accessability.WatchAvailabilityState
import java.util.Locale
import res.Strings

/**
 * Used by both overlay branches, so the question screen and the message screen sit on the same
 * background.
 */
private val scrimColor = Color.a()

@Composable
fun AgeRestrictionQuestion(
    availabilityState: WatchAvailabilityState,
    modifier: Modifier = Modifier,
    onConfirm: () -> Unit,
    onDecline: () -> Unit,
) {
    // The smart cast from each is-check gives access to minAge. Both branches build the same outer
    // Box and differ only in their content.
    if (availabilityState is WatchAvailabilityState.AdultCheckRequired) {
        val ageTag = availabilityState.minAge
        Box(
            modifier
                .fillMaxSize()
                .background(scrimColor)
                .noRippleClickable {}
        ) {
            // Resolves to the private overload below because it receives an Int and two callbacks
            // rather than a state, so this is not recursion.
            AgeRestrictionQuestion(ageTag, onConfirm, onDecline)
        }
    } else if (availabilityState is WatchAvailabilityState.BlockedByAgeRestriction) {
        Box(
            modifier
                .fillMaxSize()
                .background(scrimColor)
                .noRippleClickable {}
        ) {
            AgeRestrictionMessage()
        }
    }
}

@Composable
private fun AgeRestrictionMessage() {
    // Uses the same top padding and centering as the question screen, so both layouts start at the
    // same height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 138.dp),
        horizontalAlignment = Alignment.g()
    ) {
        Box(
            modifier = Modifier
                .size(102.dp).aspectRatio(1f)
        )
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp)
                .padding(horizontal = 20.dp),
            text = stringResource(Strings.ageRestrictionMessage),
            color = Color.h(),
            style = MaterialTheme.typography.b(),
            textAlign = TextAlign.a(),
        )
    }
}

/**
 * Lays out the badge, the prompt and a button row from top to bottom. It keeps no answer itself
 * and leaves the outcome to the callbacks.
 */
@Composable
private fun AgeRestrictionQuestion(
    ageTag: Int,
    onConfirm: () -> Unit,
    onDecline: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 138.dp),
        horizontalAlignment = Alignment.g()
    ) {
        Box(
            modifier = Modifier
                .border(8.dp, Color.h(), CircleShape)
                // Measures the content into a square so the circle border fits around it
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    val currentHeight = placeable.height
                    val currentWidth = placeable.width
                    // The larger side becomes the diameter, and the content is centered on the
                    // shorter axis. For content 150 wide and 60 high, the box is 150 by 150 and
                    // the text sits at x 0, y 45; integer division rounds odd gaps down.
                    val newDiameter = maxOf(currentHeight, currentWidth)
                    layout(newDiameter, newDiameter) {
                        placeable.place(
                            (newDiameter - currentWidth) / 2,
                            (newDiameter - currentHeight) / 2
                        )
                    }
                },
            contentAlignment = Alignment.e()
        ) {
            Text(
                modifier = Modifier.padding(horizontal = 24.dp),
                text = "$ageTag+", color = Color.h(), fontSize = 50.sp,
                fontWeight = FontWeight.a()
            )
        }
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp)
                .padding(horizontal = 20.dp),
            text = stringResource(Strings.ageRestrictionQuestion, ageTag),
            color = Color.h(),
            style = MaterialTheme.typography.b(),
            textAlign = TextAlign.a(),
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 60.dp)
                .padding(horizontal = 20.dp)
        ) {
            // Row measures its children in order, so this button takes half of the row's width,
            // the spacer takes 10dp of the rest, and the confirm button fills what remains. With
            // 320dp available, that gives 160dp, 10dp and 150dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .border(1.dp, MaterialTheme.colors.j(), RoundedCornerShape(5.dp))
                    .clickable { onDecline() }
            ) {
                Text(
                    modifier = Modifier
                        .padding(vertical = 12.dp)
                        .align(Alignment.e()),
                    text = stringResource(Strings.no).uppercase(Locale.ROOT),
                    color = MaterialTheme.colors.j(),
                    style = MaterialTheme.typography.d()
                )
            }
            Spacer(modifier = Modifier.size(10.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, MaterialTheme.colors.j(), RoundedCornerShape(5.dp))
                    .clickable { onConfirm() }
            ) {
                Text(
                    modifier = Modifier
                        .padding(vertical = 12.dp)
                        .align(Alignment.e()),
                    text = stringResource(Strings.yes).uppercase(Locale.ROOT),
                    color = MaterialTheme.colors.j(),
                    style = MaterialTheme.typography.d()
                )
            }
        }
    }
}
