/*
 * Shows a promo image above a centered message. They are stacked in a column whose width is the
 * screen width minus two expanded-menu widths.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import by.a1.androidTv.R
import by.a1.androidTv.screens.main.menuExpandedWidth
import by.a1.common.composable.Dimens

@Composable
fun TvChannelPageInformer() {
    val configuration = LocalConfiguration.current

    // screenWidthDp is the configuration's width in dp, and menuExpandedWidth is subtracted from
    // it twice, so a wider menu narrows this column.
    val screenWidth = configuration.screenWidthDp.dp - menuExpandedWidth * 2

    Column(
        modifier = Modifier
            .width(screenWidth)
            .padding(horizontal = Dimens.dimen20dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Modifier order matters here. height fixes the box, and aspectRatio 1.6 makes its width
        // 1.6 times that height. The bottom padding then sits inside that box, so it shrinks the
        // drawn image rather than adding space below it.
        Image(
            painter = painterResource(id = R.drawable.img_muvik_promocode),
            contentDescription = null,
            modifier = Modifier
                .height(Dimens.dimen120dp)
                .aspectRatio(1.6f)
                .padding(bottom = Dimens.dimen30dp)
        )

        // Center text alignment keeps wrapped lines centered within the column width.
        Text(
            text = stringResource(R.string.channel_page_message),
            color = colorResource(R.color.white_v3),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h6
        )
    }
}
