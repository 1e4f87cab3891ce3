package by.a1.smartphone.screens.help.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController

import by.a1.common.api.auth.device.DeviceType
import by.a1.common.api.auth.device.RosingDeviceTypeCalculator
import by.a1.common.composable.Dimens
import by.a1.common.utils.customTextStyle
import by.a1.common.utils.EvaluateAspectRatio
import by.a1.common.viewmodels.AboutViewModel
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.base.CustomSnackbarHost
import by.a1.smartphone.screens.base.LocalIsLandscape
import by.a1.smartphone.util.composables.BottomMarginSpacer
import by.a1.smartphone.util.composables.CustomRowWithArrow

import com.talnemex.kotlin.extensions.view.string

class AboutFragment : ComposeFragment<AboutViewModel>(AboutViewModel::class) {
    override val showFullLandscapeScreen: Boolean = true

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The toolbar title is reassigned on every recomposition of this screen.
        stateToolbarTitle.value = string(R.string.about)
        // The same host state goes to the snackbar host and to the logo block. That way the
        // dev-mode message appears in this screen's host.
        val state = remember { SnackbarHostState() }
        CustomSnackbarHost(
            state,
            colorResource(R.color.notification_without_alpha_v3),
            textAlign = TextAlign.Center
        )
        // Device types other than TABLET and MOBILE get only the snackbar host and no content.
        return when (RosingDeviceTypeCalculator.deviceType) {
            DeviceType.TABLET -> ShowTabletView(state)
            DeviceType.MOBILE -> ShowPhoneView(state)
            else -> Unit
        }
    }

    @Composable
    private fun ShowTabletView(state: SnackbarHostState) {
        val isLandscape = LocalIsLandscape.current
        return if (isLandscape) LandscapeTabletView(state) else PortraitTabletView(state)
    }

    @Composable
    private fun LandscapeTabletView(state: SnackbarHostState) {
        // Scrolling is disabled, and each item takes 0.5 of the parent width. The logo block and
        // the documents block therefore sit side by side, filling the row.
        LazyRow(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            userScrollEnabled = false
        ) {
            item { LogoBlockViewWithDescription(Modifier.fillParentMaxWidth(0.5f), state) }
            item { DocumentsBlockView(Modifier.fillParentMaxWidth(0.5f)) }
        }
    }

    @Composable
    private fun PortraitTabletView(state: SnackbarHostState) {
        // SpaceBetween pushes the documents block to the bottom when both items fit on the screen.
        // When they do not fit, the list scrolls as usual.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = dimensionResource(R.dimen.margin_default)),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The spacers share an item with the logo block, so they scroll together and count as
            // one item for SpaceBetween.
            item {
                MediumSpacer()
                LogoBlockViewWithDescription(Modifier.fillMaxWidth(), state)
                BottomSpacer()
            }
            item { DocumentsBlockView(Modifier.fillMaxWidth()) }
        }
    }

    @Composable
    private fun ShowPhoneView(state: SnackbarHostState) {
        // This is the same layout as the portrait tablet view.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = dimensionResource(R.dimen.margin_default)),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {
                MediumSpacer()
                LogoBlockViewWithDescription(Modifier.fillMaxWidth(), state)
                BottomSpacer()
            }
            item { DocumentsBlockView(Modifier.fillMaxWidth()) }
        }
    }

    @Composable
    internal fun MediumSpacer() {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.medium_spacer_padding))
        )
    }

    @Composable
    internal fun BottomSpacer() {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.default_item_padding_and_half))
        )
    }

    @Composable
    internal fun LogoBlockViewWithDescription(modifier: Modifier, state: SnackbarHostState) {
        val devModeCounter = remember { mutableIntStateOf(0) }
        val visibleToast = remember { mutableStateOf(false) }
        val message = stringResource(R.string.dev_mode_enable_toast)
        // The effect restarts on every tap because it is keyed on the counter. At 10 it enables
        // the developer mode and resets the counter to 0. That reset restarts the effect once
        // more, and the 0 run does nothing.
        LaunchedEffect(devModeCounter.intValue) {
            // Ten taps on the version label unlock the developer mode
            if (devModeCounter.intValue == 10) {
                data.setVisibilityDeveloperMode(true)
                data.visibleDevModePreference = true
                visibleToast.value = true
                devModeCounter.intValue = 0
            }
        }
        // showSnackbar suspends until the snackbar is dismissed. Only then is the flag cleared, so
        // a later unlock can show it again. Clearing the flag restarts this effect with false,
        // which is a no-op.
        LaunchedEffect(visibleToast.value) {
            if (visibleToast.value) {
                state.showSnackbar(message)
                visibleToast.value = false
            }
        }
        Column(modifier = modifier.wrapContentHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
            val image = EvaluateAspectRatio(R.drawable.ic_about)
            // The phone and tablet logos use different width resources. In both cases the height
            // comes from the drawable's aspect ratio. FillBounds therefore fills a box that
            // already matches the image's proportions.
            val logoModifier = if (RosingDeviceTypeCalculator.deviceType == DeviceType.MOBILE) {
                Modifier.width(dimensionResource(R.dimen.image_logo_width))
            } else Modifier.width(dimensionResource(id = R.dimen.large_image_logo_width))
            Image(
                painter = image.second,
                contentDescription = null,
                contentScale = ContentScale.FillBounds,
                modifier = logoModifier.aspectRatio(image.first)
            )
            // With a null ripple configuration, taps on the version label give no touch feedback.
            CompositionLocalProvider(LocalRippleConfiguration provides null) {
                Text(
                    text = data.versionAndBuildNumbers,
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(top = dimensionResource(R.dimen.default_item_padding_and_quarter))
                        .clickable {
                            // Taps only count while the dev-mode preference is hidden. After
                            // unlocking, the counter stays at 0, so the unlock cannot fire again.
                            if (!data.visibleDevModePreference) {
                                devModeCounter.intValue++
                            }
                        },
                    style = customTextStyle(fontSize = dimensionResource(R.dimen.text_average_micro_small).value.sp),
                    textAlign = TextAlign.Center,
                    lineHeight = dimensionResource(R.dimen.text_large).value.sp
                )
            }
        }
    }

    @Composable
    internal fun DocumentsBlockView(modifier: Modifier) {
        // This is collected with the lifecycle, so the developer-mode entry appears as soon as the
        // flag turns true.
        val state by data.visibilityDeveloperMode.collectAsStateWithLifecycle()
        val handler = LocalUriHandler.current
        Column(
            modifier = modifier.wrapContentHeight(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            data.documents.forEach { (label, url) ->
                CustomRowWithArrow(
                    text = label,
                    fontSize = dimensionResource(R.dimen.text_micro).value.sp,
                    lineHeight = dimensionResource(R.dimen.text_small).value.sp,
                    onClick = { handler.openUri(url) },
                    rowModifier = Modifier
                        .padding(
                            horizontal = dimensionResource(R.dimen.margin_small_and_quarter),
                            vertical = dimensionResource(R.dimen.margin_default)
                        )
                        .wrapContentHeight()
                        .fillMaxWidth(),
                    textModifier = Modifier.padding(end = dimensionResource(R.dimen.margin_default)),
                    width = dimensionResource(R.dimen.arrow_image_width)
                )
            }
            if (state) {
                Text(
                    text = stringResource(R.string.dev_mode_screen_title).uppercase(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = Dimens.dimen12dp,
                            top = dimensionResource(R.dimen.margin_default),
                            end = Dimens.dimen12dp
                        )
                        .clickable {
                            // Navigation uses this fragment's nav controller, so the destination
                            // must be reachable from the current graph.
                            findNavController().navigate(R.id.destinationDeveloperModeFragment)
                        },
                    style = customTextStyle(
                        fontSize = dimensionResource(R.dimen.text_micro).value.sp,
                        lineHeight = dimensionResource(R.dimen.text_small).value.sp
                    ),
                )
            }
            Text(
                text = data.copyrightLabel,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        top = dimensionResource(R.dimen.copyright_top_padding),
                        bottom = dimensionResource(R.dimen.margin_default)
                    ),
                style = customTextStyle(
                    fontSize = dimensionResource(R.dimen.text_nano).value.sp,
                ),
                textAlign = TextAlign.Center
            )
            BottomMarginSpacer()
        }
    }
}
