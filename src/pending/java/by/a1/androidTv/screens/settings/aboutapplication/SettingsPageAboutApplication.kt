/*
 * Renders the About Application settings page: a purple uppercase header above a shadow-outlined
 * card holding the app logo and a column of labelled details. The details come from
 * SettingsPageAboutAppViewModel, which is read once per composition through its aboutAppInfo
 * property. In the card, a ConstraintLayout places the logo at the top-left and the details column
 * just to its right. Each detail row is a TwoStyledInfoBlock that pairs a gray label from a string
 * resource with a white value taken from aboutAppInfo.
 */
package by.a1.androidTv.screens.settings.aboutapplication

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.TwoStyledInfoBlock
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.common.composable.Dimens

@Composable
fun SettingsPageAboutApplication() {
    // viewModel with an initializer lambda creates the model only when the current
    // ViewModelStoreOwner has none yet. Later recompositions and configuration changes reuse the
    // same instance, so the lambda is not a per-recomposition constructor.
    val model: SettingsPageAboutAppViewModel = viewModel {
        SettingsPageAboutAppViewModel()
    }
    // The value is read directly from the model with no state collection. If aboutAppInfo changes
    // after composition, this screen only shows the new data when it is recomposed for some other
    // reason.
    val aboutAppInfo = model.aboutAppInfo
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.dimen18dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Kotlin's uppercase() uses the invariant root locale rather than the device locale, so
        // locale-specific case rules do not apply to the header.
        Text(
            text = stringResource(id = R.string.settings_about_app_header).uppercase(),
            style = MaterialTheme.typography.subtitle2.copy(
                color = colorResource(R.color.light_purple_v3),
                fontWeight = FontWeight.Normal
            )
        )
        // outlineShadow is applied after fillMaxWidth, so it draws around the full-width card. The
        // padding is applied inside on the ConstraintLayout, which keeps the shadow at the card
        // edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .outlineShadow()
        ) {
            ConstraintLayout(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Dimens.dimen18dp, vertical = Dimens.dimen24dp)
            ) {
                // image and header are the only two references. The details column uses them to
                // position itself next to the logo.
                val (image, header) = createRefs()

                // contentDescription is null, so accessibility services treat the logo as
                // decorative. The fixed size gives the details column a stable start edge.
                Image(
                    painter = painterResource(id = R.drawable.ic_voka_with_text),
                    contentDescription = null,
                    modifier = Modifier
                        .size(Dimens.dimen85dp)
                        .constrainAs(image) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                        }
                )
                Column(
                    modifier = Modifier
                        .constrainAs(header) {
                            top.linkTo(parent.top)
                            // No margin is set, so the column sits flush against the logo's end
                            // edge. Both top edges align to the parent top. There is no end
                            // constraint, so the column keeps its content width.
                            start.linkTo(image.end)
                        },
                    verticalArrangement = Arrangement.spacedBy(Dimens.dimen8dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(id = R.string.voka_tv).uppercase(),
                        style = MaterialTheme.typography.subtitle2.copy(
                            color = colorResource(R.color.white_v3),
                            fontWeight = FontWeight.Bold
                        )
                    )

                    // All four rows share the same label and value styles and differ only in their
                    // texts. The value joins two fields with a hyphen: version "1.2" and
                    // buildNumber "45" display as "1.2-45".
                    TwoStyledInfoBlock(
                        firstHeaderColor = MaterialTheme.typography.subtitle2.copy(
                            color = colorResource(R.color.gray_white_v3),
                        ),
                        firstItemDescription = stringResource(id = R.string.settings_about_app_version),
                        secondHeaderColor =
                        MaterialTheme.typography.subtitle2.copy(
                            color = colorResource(R.color.white_v3)
                        ),
                        secondItemDescription = aboutAppInfo.version + "-" + aboutAppInfo.buildNumber,
                    )

                    // The device identifier is shown exactly as the model supplies it, with no
                    // formatting.
                    TwoStyledInfoBlock(
                        firstHeaderColor = MaterialTheme.typography.subtitle2.copy(
                            color = colorResource(R.color.gray_white_v3),
                        ),
                        firstItemDescription = stringResource(id = R.string.settings_about_app_device_id),
                        secondHeaderColor =
                        MaterialTheme.typography.subtitle2.copy(
                            color = colorResource(R.color.white_v3)
                        ),
                        secondItemDescription = aboutAppInfo.deviceId,
                    )

                    // The OS version string is likewise passed through unchanged.
                    TwoStyledInfoBlock(
                        firstHeaderColor = MaterialTheme.typography.subtitle2.copy(
                            color = colorResource(R.color.gray_white_v3),
                        ),
                        firstItemDescription = stringResource(id = R.string.settings_about_app_version_os),
                        secondHeaderColor =
                        MaterialTheme.typography.subtitle2.copy(
                            color = colorResource(R.color.white_v3)
                        ),
                        secondItemDescription = aboutAppInfo.versionOs,
                    )

                    TwoStyledInfoBlock(
                        firstHeaderColor = MaterialTheme.typography.subtitle2.copy(
                            color = colorResource(R.color.gray_white_v3),
                        ),
                        firstItemDescription = stringResource(id = R.string.settings_about_app_email),
                        secondHeaderColor =
                        MaterialTheme.typography.subtitle2.copy(
                            color = colorResource(R.color.white_v3)
                        ),
                        secondItemDescription = aboutAppInfo.email
                    )

                    // This line is bold like the app-name title. Its text comes straight from the
                    // model rather than from a string resource, so it is not localized here.
                    Text(
                        text = aboutAppInfo.cooperating,
                        style = MaterialTheme.typography.subtitle2.copy(
                            color = colorResource(R.color.white_v3),
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
        }
    }
}
