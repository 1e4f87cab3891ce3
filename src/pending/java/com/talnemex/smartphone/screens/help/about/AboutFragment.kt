/*
 * Builds an About screen in Compose: a logo with a description above a list of document rows and a
 * footer. Screen sets the toolbar title, then picks the phone layout for MOBILE, a tablet layout
 * for TABLET, and draws nothing for any other device type. The tablet layout is a side-by-side row
 * in landscape and a column otherwise. All three layouts reuse the same logo block and documents
 * block, which read description, documents and footer from the view model. Tapping a document row
 * opens its URL through the platform URI handler only when that document has one.
 */
package com.talnemex.smartphone.screens.help.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talnemex.common.api.auth.device.DeviceType
import com.talnemex.common.api.auth.device.RosingDeviceTypeCalculator
import com.talnemex.common.utils.TextStyleFactory
import com.talnemex.kotlin.extensions.view.ContextColors
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.base.LocalIsLandscape
import com.talnemex.smartphone.util.composables.BottomMarginSpacer
import com.talnemex.smartphone.util.composables.customRowWithArrow
import com.talnemex.smartphone.util.composables.logoImage
import resources.AppIcons
import resources.Dimens
import resources.StringResources

class AboutFragment : ComposeFragment<AboutViewModel>(AboutViewModel::class) {
    override val hidesToolbar = true

    /**
     * Full-width gap with the mediumSpacer height; reading .value and wrapping it again as dp
     * keeps the same number of dp.
     */
    @Composable
    private fun mediumSpacer() = Spacer(Modifier.fillMaxWidth().height(dimensionResource(Dimens.mediumSpacer).value.dp))

    /**
     * Full-width gap with the bottomSpacer height, used after the documents in both column
     * layouts.
     */
    @Composable
    private fun bottomSpacer() = Spacer(Modifier.fillMaxWidth().height(dimensionResource(Dimens.bottomSpacer)))

    /**
     * Column layout for tablets in portrait: with SpaceBetween, when the content is shorter than
     * the screen, the logo item stays at the top and the documents item is pushed to the bottom.
     */
    @Composable
    private fun portraitTabletView() {
        LazyColumn(
            modifier = Modifier.fillMaxSize()
                .padding(horizontal = dimensionResource(Dimens.padding)),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {
                mediumSpacer()
                logoBlockViewWithDescription(
                    Modifier.fillMaxWidth()
                        .padding(vertical = dimensionResource(Dimens.padding))
                )
            }
            item {
                mediumSpacer()
                // The documents block is sized to its intrinsic maximum height rather than to the
                // full width, unlike the phone layout.
                documentsBlockView(Modifier.height(IntrinsicSize.Max))
                bottomSpacer()
            }
        }
    }

    /**
     * Landscape tablet layout: a horizontal lazy row whose two items take 40% and 60% of the
     * parent width, so together they fill it.
     */
    @Composable
    private fun landscapeTabletView() {
        LazyRow(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            item {
                logoBlockViewWithDescription(
                    Modifier.fillParentMaxWidth(0.4F)
                )
            }
            item {
                Box(
                    modifier = Modifier.fillParentMaxWidth(0.6F),
                    contentAlignment = Alignment.Center
                ) {
                    // The row scrolls only horizontally, so the documents block gets its own
                    // vertical scroll state for when its rows are taller than the screen.
                    documentsBlockView(
                        Modifier.height(IntrinsicSize.Max)
                            .verticalScroll(rememberScrollState())
                    )
                }
            }
        }
    }

    /**
     * Phone layout: the same two-item column as the portrait tablet view, except the documents
     * block fills the width.
     */
    @Composable
    private fun showPhoneView() {
        LazyColumn(
            modifier = Modifier.fillMaxSize()
                .padding(horizontal = dimensionResource(Dimens.padding)),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {
                mediumSpacer()
                logoBlockViewWithDescription(
                    Modifier.fillMaxWidth()
                        .padding(vertical = dimensionResource(Dimens.padding))
                )
            }
            item {
                mediumSpacer()
                documentsBlockView(Modifier.fillMaxWidth())
                bottomSpacer()
            }
        }
    }

    @Composable
    private fun showTabletView() {
        // Orientation is read from the composition local, so a change in its value recomposes into
        // the other layout.
        if (LocalIsLandscape.current) {
            landscapeTabletView()
        } else {
            portraitTabletView()
        }
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The title is written to the toolbar state on every composition of Screen, before the
        // layout is chosen.
        toolbarTitleState.value = ContextColors.getString(this, StringResources.aboutTitle)
        // Only MOBILE and TABLET produce content; any other device type leaves the screen empty.
        when(RosingDeviceTypeCalculator.deviceType) {
            DeviceType.MOBILE -> {
                showPhoneView()
            }
            DeviceType.TABLET -> {
                showTabletView()
            }
            else -> {}
        }
    }

    @Composable
    private fun documentsBlockView(
        modifier: Modifier
    ) {
        Column(
            modifier = modifier.wrapContentSize(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The URI handler is captured here during composition because the click lambdas run
            // outside composition and cannot read composition locals.
            val uriHandler = LocalUriHandler.current
            // Each document is destructured into a name and an optional URL; a null name throws at
            // name!!, and a null URL makes the row's click do nothing.
            viewModel.documents.forEach { (name, urlOrNull) ->
                customRowWithArrow(
                    text = name!!,
                    textSize = dimensionResource(Dimens.documentTextSize).value.sp,
                    lineHeight = dimensionResource(Dimens.documentLineHeight).value.sp,
                    onClick = { urlOrNull?.let { uriHandler.openUri(it) } },
                    rowModifier = Modifier
                        .padding(horizontal = dimensionResource(Dimens.documentsHorizontal), vertical = dimensionResource(Dimens.padding))
                        .wrapContentSize()
                        .fillMaxWidth(),
                    arrowVerticalPadding = Modifier.padding(end = dimensionResource(Dimens.padding)),
                    arrowSize = dimensionResource(Dimens.arrowSize)
                )
            }
            // A null footer is shown as empty text, which still takes up its top and bottom
            // padding.
            Text(
                text = viewModel.footer ?: "",
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(
                    top = dimensionResource(Dimens.documentsTop),
                    bottom = dimensionResource(Dimens.padding)
                ),
                textAlign = TextAlign.Center,
                style = TextStyleFactory.textStyle(dimensionResource(Dimens.footerTextSize).value.sp)
            )
            BottomMarginSpacer()
        }
    }

    @Composable
    private fun logoBlockViewWithDescription(
        modifier: Modifier
    ) {
        Column(
            modifier = modifier.wrapContentSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // logoImage returns the logo's aspect ratio with its painter; aspectRatio then derives
            // the height from the width, e.g. a 200dp width with ratio 2 gives a 100dp-tall image.
            val (painterAspect, painter) = logoImage(AppIcons.logo)
            // Only MOBILE uses the phone logo width; every other device type gets the tablet
            // width.
            val width = if (RosingDeviceTypeCalculator.deviceType == DeviceType.MOBILE) {
                Modifier.width(dimensionResource(Dimens.logoWidthPhone))
            } else {
                Modifier.width(dimensionResource(Dimens.logoWidthTablet))
            }
            Image(
                painter = painter,
                contentDescription = null,
                modifier = width.aspectRatio(painterAspect),
                contentScale = ContentScale.Fit
            )
            Text(
                text = viewModel.description,
                modifier = Modifier.wrapContentHeight().padding(top = dimensionResource(Dimens.logoTop)),
                textAlign = TextAlign.Center,
                style = TextStyleFactory.textStyle(dimensionResource(Dimens.descriptionTextSize).value.sp),
                lineHeight = dimensionResource(Dimens.descriptionLineHeight).value.sp
            )
        }
    }
}
