/*
 * Shows a full-screen, swipeable onboarding of five step images and keeps a stored flag telling
 * whether it was shown. The flag lives in the app's shared preferences under one key. wasShown
 * only forwards to the private prefShowed accessor, which reads with a false default and writes
 * through the core-ktx edit block. OnboardingScreen draws a horizontal pager with a page indicator
 * at the top and one button at the bottom. The button's label, colors and border switch once the
 * last page is reached. Tapping the button only calls onClick and the composable never writes the
 * flag, so callers decide when to set wasShown.
 */
package com.talnemex.smartphone.features.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.edit
import by.a1.smartphone.R
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import com.talnemex.tools.preferences.Preferences

class ScreenSharingOnboarding {
    /**
     * Reads the stored value on every access, with no cached copy. A missing key yields false, so
     * a fresh install treats the onboarding as not shown.
     */
    private var prefShowed: Boolean
        get() = Preferences.getInstance().sharedPreferences.getBoolean(KEY_ONBOARDING, false)
        set(value) {
            // edit with its default arguments applies the change asynchronously rather than
            // committing it. Later reads through the same SharedPreferences instance still see the
            // new value at once.
            Preferences.getInstance().sharedPreferences.edit { putBoolean(KEY_ONBOARDING, value) }
        }

    /**
     * Public face of the flag that adds no logic and forwards both get and set to prefShowed.
     */
    var wasShown: Boolean
        get() = prefShowed
        set(value) {
            prefShowed = value
        }

    @OptIn(ExperimentalPagerApi::class)
    @Composable
    fun OnboardingScreen(visible: Boolean, onClick: () -> Unit) {
        // Remembered outside AnimatedVisibility, so the current page survives while visible
        // toggles. The pager and the indicator both read this one state, which keeps them in step.
        val pagerState = rememberPagerState(initialPage = 0)
        // List order is page order. Its size sets the page count, and its lastIndex (4 for five
        // entries) decides when the button takes its final form.
        val stepsList = listOf(
            painterResource(R.drawable.onboarding_step_1),

            painterResource(R.drawable.onboarding_step_2),

            painterResource(R.drawable.onboarding_step_3),

            painterResource(R.drawable.onboarding_step_4),

            painterResource(R.drawable.onboarding_step_5),
        )
        AnimatedVisibility(visible = visible) {
            // The gradient is applied before the system bar paddings, so it fills behind the
            // status and navigation bars while the pages are inset from them.
            HorizontalPager(
                count = stepsList.size,
                modifier = Modifier
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                colorResource(id = R.color.background_gradient_first_v3),
                                colorResource(id = R.color.background_gradient_second_v3),
                            )
                        )
                    )
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                state = pagerState,
            ) { page ->
                Image(
                    painter = painterResource(id = R.drawable.onboarding_background),

                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds,
                    contentDescription = "Backround"
                )
                // Drawn after the stretched background so it sits on top. ContentScale.Inside only
                // shrinks the step picture to fit, keeping its proportions, and never enlarges it.
                Image(
                    painter = stepsList[page],
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Inside,
                    contentDescription = null
                )

            }
            // Declared after the pager so the indicator and button are drawn over the pages. Its
            // own bar paddings keep them clear of the system bars.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {

                HorizontalPagerIndicator(
                    pagerState = pagerState,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = dimensionResource(id = R.dimen.text_small)),
                    activeColor = colorResource(id = R.color.icon_check_blue),
                    inactiveColor = colorResource(id = R.color.day_night_on_primary),
                    indicatorWidth = dimensionResource(id = R.dimen.dimen44dp),
                    indicatorHeight = dimensionResource(id = R.dimen.text_padding),
                    spacing = dimensionResource(id = R.dimen.item_padding),
                    indicatorShape = RectangleShape
                )
                // Pages 0 to 3 show the skip label and page 4 shows the continue label. The same
                // page test is repeated below for text color, fill and border.
                val buttonTextAndColor = if (pagerState.currentPage < stepsList.lastIndex)
                    stringResource(id = R.string.skip)
                else
                    stringResource(id = R.string.label_continue)
                val buttonTextColor = if (pagerState.currentPage < stepsList.lastIndex)
                    colorResource(id = R.color.icon_check_blue)
                else
                    Color.White
                // Before the last page the fill is fully transparent, which gives an outlined
                // button. On the last page it becomes a gradient fill.
                val buttonBackground = if (pagerState.currentPage < stepsList.lastIndex)
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            Color.Transparent,
                        )
                    )
                else
                    Brush.verticalGradient(
                        listOf(
                            colorResource(id = R.color.active_gradient_first_v3),
                            colorResource(id = R.color.active_gradient_second_v3),
                        )
                    )
                val buttonBorderColor = if (pagerState.currentPage < stepsList.lastIndex)
                    // The last page gets a zero-width transparent stroke, so no outline shows
                    // around the filled gradient.
                    BorderStroke(1.dp, colorResource(id = R.color.icon_check_blue))
                else
                    BorderStroke(0.dp, Color.Transparent)
                // Padding comes first, so the bottom margin stays outside the border, fill and
                // touch area. The shared rounded shape keeps the outline and fill aligned. Tapping
                // calls onClick on every page, whether the label reads skip or continue.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .padding(
                            bottom = dimensionResource(id = R.dimen.margin_small_and_quarter)
                        )
                        .border(
                            border = buttonBorderColor,
                            shape = RoundedCornerShape(dimensionResource(id = R.dimen.margin_micro))
                        )
                        .background(
                            brush = buttonBackground,
                            shape = RoundedCornerShape(dimensionResource(id = R.dimen.margin_micro))
                        )
                        .clickable { onClick.invoke() }
                        .align(Alignment.BottomCenter),
                ) {
                    // The box has no size of its own, so this text padding sets the button's width
                    // and height.
                    Text(
                        style = MaterialTheme.typography.body1,
                        color = buttonTextColor,
                        text = buttonTextAndColor,
                        modifier = Modifier.padding(
                            horizontal = dimensionResource(id = R.dimen.dimen62dp),
                            vertical = dimensionResource(id = R.dimen.text_padding),
                        )
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Name of the stored boolean. Renaming it would leave stored values unread, so every user
         * would see the onboarding again.
         */
        private const val KEY_ONBOARDING = "KEY_WAS_ONBOARDING_SHOWN"
    }
}
