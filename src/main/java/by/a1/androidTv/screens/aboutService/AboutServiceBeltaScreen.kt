package by.a1.androidTv.screens.aboutService

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import by.a1.androidTv.R
import by.a1.common.composable.appendColonToString
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.common.composable.Dimens
import by.a1.common.viewmodels.AboutViewModel

@Composable
fun AboutServiceBeltaScreen(menuState: MutableState<MenuUiState>) {
    // The factory lambda runs only when the current ViewModelStoreOwner holds no AboutViewModel
    // yet, so recompositions reuse the same instance instead of building a new one.
    val viewModel: AboutViewModel = androidx.lifecycle.viewmodel.compose.viewModel { AboutViewModel() }

    // The key handler wraps the sizing and background modifier, and focusable() is chained after
    // it so this root can take focus and receive key events. A back press replaces menuState with
    // a fresh Expanded instance, which is the only way this screen hands control back to the menu.
    val backgroundModifier = onKeyEvent(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
        onBack = {
            menuState.value = MenuUiState.Expanded()
            true
        },
    ).focusable()

    // Every direct child, meaning the header, both text blocks and the QR row, is separated by the
    // same default_item_padding gap.
    Column(
        modifier = backgroundModifier,
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.default_item_padding)),
        horizontalAlignment = Alignment.Start,
    ) {
        // Children of this Box are drawn in declaration order, so the image sits at the bottom,
        // the title above it, and the gradient strip on top.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(Dimens.aboutServiceHeaderHeight),
            contentAlignment = Alignment.TopStart,
        ) {
            Image(
                painter = painterResource(id = R.drawable.belta_bg),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // uppercase() with no argument uses the root locale, so the resource text is shown in
            // capitals regardless of how it is written.
            Text(
                text = stringResource(id = R.string.about_service).uppercase(),
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = dimensionResource(id = R.dimen.margin_big_2)),
                color = colorResource(id = R.color.white_v3),
                style = MaterialTheme.typography.h3,
            )

            // The strip is anchored to the bottom edge and runs from transparent to the theme
            // background, blending the lower part of the header image into the page. It is
            // declared after the title, so it is drawn over it wherever they overlap.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(Dimens.aboutServiceHeaderShadowHeight)
                    .align(Alignment.BottomCenter)
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(Color.Transparent, MaterialTheme.colors.background),
                        ),
                    ),
            )
        }
        Text(
            modifier = Modifier.padding(start = Dimens.aboutServiceTextStartPadding),
            text = stringResource(id = R.string.about_service_belta_first_block),
            color = colorResource(id = R.color.white_v3),
            style = MaterialTheme.typography.subtitle1,
        )
        Text(
            modifier = Modifier.padding(start = Dimens.aboutServiceTextStartPadding),
            text = stringResource(id = R.string.about_service_belta_second_block),
            color = colorResource(id = R.color.white_v3),
            style = MaterialTheme.typography.subtitle1,
        )
        // The two columns keep a fixed 120.dp gap that does not scale with the dimension resources
        // used elsewhere.
        Row(
            modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_big_2)),
            horizontalArrangement = Arrangement.spacedBy(120.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(
                    dimensionResource(id = R.dimen.margin_small_and_quarter),
                ),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(id = R.string.email),
                    color = colorResource(id = R.color.white_v3),
                    style = MaterialTheme.typography.h6,
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_belta_email_qr),
                    contentDescription = null,
                    modifier = Modifier.size(Dimens.qrCodeSize),
                )
                // Each label passes through appendColonToString before the view model value is
                // concatenated onto it. For example, a label of "Version" and a versionName of
                // "2.1" are joined as the helper's result followed by "2.1".
                Text(
                    text = appendColonToString(text = stringResource(id = R.string.app_version)) + viewModel.versionName,
                    color = colorResource(id = R.color.white_v3),
                    style = MaterialTheme.typography.body2,
                )
                Text(
                    text = appendColonToString(text = stringResource(id = R.string.app_build_number)) + viewModel.versionCode,
                    color = colorResource(id = R.color.white_v3),
                    style = MaterialTheme.typography.body2,
                )
                Text(
                    text = viewModel.copyrightLabel ?: "",
                    color = colorResource(id = R.color.white_v3),
                    style = MaterialTheme.typography.body2,
                )
            }
            // The right column uses a literal 12.dp spacing, while the left column's spacing comes
            // from a dimension resource.
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.documents),
                    color = colorResource(id = R.color.white_v3),
                    style = MaterialTheme.typography.h6,
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_belta_documents_qr),
                    contentDescription = null, modifier = Modifier.size(Dimens.qrCodeSize)
                )
            }
        }
    }
}
