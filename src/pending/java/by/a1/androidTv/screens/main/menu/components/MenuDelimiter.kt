/*
 * Draws a thin coloured divider line that appears and disappears with an animation as selection
 * changes, laid out horizontally or vertically as the caller asks.
 */
package by.a1.androidTv.screens.main.menu.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import by.a1.androidTv.R
import by.a1.common.composable.animationSpec
import by.a1.common.composable.Dimens

@Composable
fun MenuDelimiter(selected:Boolean, horizontal: Boolean = false) {
    val menuColor = colorResource(id = R.color.menu_delimetr_color)
    // Horizontal gives a 0.5 dp line across the full width, and vertical gives a 0.5 dp line down
    // the full height; the menu colour is both the fill and the shadow tint.
    val modifier = Modifier
        .then(if (horizontal) Modifier
            .height(0.5.dp)
            .fillMaxWidth() else
            Modifier.width(0.5.dp).fillMaxHeight())
        .background(menuColor)
        .shadow(
        elevation = Dimens.dimen10dp,
        ambientColor = menuColor,
        spotColor = menuColor,
    )

    // The fade lasts 500 ms, while the vertical expand or shrink uses the shared animationSpec;
    // when selected turns false, the box is removed after the exit animation.
    AnimatedVisibility(
        visible = selected,
        enter = fadeIn(animationSpec = tween(500)) + expandVertically(animationSpec = animationSpec),
        exit =  fadeOut(animationSpec = tween(500)) + shrinkVertically(animationSpec = animationSpec),
    ){
        Box(modifier =modifier)
    }

}
