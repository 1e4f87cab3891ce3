/*
 * Builds the about-application settings page in Compose for TV: a section heading above a shadowed
 * card with an image beside a column of app and device details. All shown values come from the
 * infoData of SettingsPageAboutAppViewModel, read at the top of the composable. The caller's
 * highlight flag is passed unchanged as marquee to every TwoStyledInfoBlock, so the four rows
 * switch together. Text styles are derived locally from MaterialTheme typography, so every
 * labelled row shares one title style and one value style.
 */
package by.a1.androidTv.newscreens.settings.aboutapplication.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.base.TwoStyledInfoBlock
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.settings.aboutapplication.viewmodel.SettingsPageAboutAppViewModel
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowV

@Composable
fun SettingsPageAboutApplication(
    highlight: Boolean
) {
    // The factory runs only when the current ViewModelStoreOwner holds no instance yet. Later
    // recompositions get the same view model back, so the page keeps one data source while that
    // owner lives.
    val viewModel: SettingsPageAboutAppViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                SettingsPageAboutAppViewModel()
            }
        }
    )
    val aboutApp = viewModel.infoData
    val aw500_s20 = MaterialTheme.typography.displayMedium
    // Row titles use this copy, which keeps the displayMedium size but sets the paletteLowV color
    // and SemiBold weight. aw600_s20 below keeps the theme's color, so titles and values differ
    // only in color.
    val low_w500_s20 = aw500_s20.copy(color = paletteLowV, fontWeight = FontWeight.SemiBold)
    val aw600_s20 = MaterialTheme.typography.displayMedium.copy(fontWeight = FontWeight.SemiBold)
    val aw700_s18 = MaterialTheme.typography.displayLarge.copy(fontWeight = FontWeight.Bold)
    // This one value sets both the painter's requested width and height and the Image size. The
    // resource is therefore loaded at the same size it is drawn.
    val logoSize = scale(NewDimens.dp90.dp)
    // The testTag lets UI tests find this page by "settings_about_page".
    Column(
        modifier = Modifier.testTag("settings_about_page"),
        verticalArrangement = Arrangement.spacedBy(scale(NewDimens.dp16.dp)),
        horizontalAlignment = Alignment.Start
    ) {
        SectionTitle(text = stringResource(id = R.string.q2))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .outlineShadow(),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = NewDimens.dp16.dp, vertical = NewDimens.dp24.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = rememberSafePainterResource(
                        id = R.drawable.S,
                        type = ResourcePainterType.ICON,
                        width = logoSize,
                        height = logoSize
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(logoSize),
                    contentScale = ContentScale.FillWidth
                )
                // Inside a Row, fillMaxWidth(0.9f) takes 90 percent of the width left after the
                // image, not 90 percent of the whole card.
                Column(
                    modifier = Modifier.fillMaxWidth(fraction = 0.9f),
                    verticalArrangement = Arrangement.spacedBy(scale(NewDimens.dp8.dp)),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Kotlin's uppercase() ignores locale, so the heading's casing does not change
                    // with the device language.
                    Text(
                        text = stringResource(id = R.string.e3).uppercase(),
                        style = aw700_s18
                    )
                    // Version and build number are joined with a hyphen. For example, version 2.1
                    // and build 57 give "2.1-57".
                    TwoStyledInfoBlock(
                        title = stringResource(
                            id = R.string.r2
                        ),
                        titleStyle = low_w500_s20,
                        descriptionStyle = aw600_s20,
                        description = "${aboutApp.version}-${aboutApp.buildNumber}",
                        marquee = highlight
                    )
                    TwoStyledInfoBlock(
                        title = stringResource(
                            id = R.string.o2
                        ),
                        titleStyle = low_w500_s20,
                        descriptionStyle = aw600_s20,
                        description = aboutApp.deviceId,
                        marquee = highlight
                    )
                    TwoStyledInfoBlock(
                        title = stringResource(
                            id = R.string.s2
                        ),
                        titleStyle = low_w500_s20,
                        descriptionStyle = aw600_s20,
                        description = aboutApp.versionOs,
                        marquee = highlight
                    )
                    TwoStyledInfoBlock(
                        title = stringResource(
                            id = R.string.p2
                        ),
                        titleStyle = low_w500_s20,
                        descriptionStyle = aw600_s20,
                        description = aboutApp.email,
                        marquee = highlight
                    )
                    // With maxLines 1 and Ellipsis, a long value is cut to one line ending in an
                    // ellipsis. The top padding adds scale(12) to the column's scale(8) spacing,
                    // so this line sits further below the rows above it than they sit from each
                    // other.
                    Text(
                        text = aboutApp.cooperating,
                        modifier = Modifier.padding(top = scale(NewDimens.dp12.dp)),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = aw700_s18
                    )
                }
            }
        }
    }
}
