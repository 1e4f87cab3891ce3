/*
 * Draws the landscape backdrop behind the PIN screen as a full-size row. The left share of the row
 * is left empty and the right share is a full-height panel. The panel is filled with the input
 * background colour and always drawn with a drop shadow, because the shadow's focus flag is fixed
 * to true.
 */
package by.a1.smartphone.screens.pincode.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import by.a1.smartphone.composable.widgets.dropShadowIfFocused
import by.a1.uikit.R

/**
 * The two weights sum to 1, so on a 1000dp-wide screen the left spacer takes 600dp and the right
 * panel takes 400dp.
 */
const val LEFT_PANEL_WEIGHT = 0.6f
const val RIGHT_PANEL_WEIGHT = 0.4f

@Composable
fun PinCodeLandscapeBackground() {
	Row(
		modifier = Modifier.fillMaxSize(),
		horizontalArrangement = Arrangement.Start,
		verticalAlignment = Alignment.Top
	) {
		// The spacer draws nothing and only reserves the left share.
		Spacer(modifier = Modifier.weight(LEFT_PANEL_WEIGHT))
		// Правая часть
		Box(
			modifier = Modifier
				.weight(RIGHT_PANEL_WEIGHT)
				.fillMaxHeight()
				.dropShadowIfFocused(
					isFocused = true,
					blurRadius = 10.dp,
					color = colorResource(id = R.color.shadow_v3),
					spreadRadius = 0.5.dp,
				)
				.background(colorResource(id = R.color.input_background_v3))
		)
	}
}
