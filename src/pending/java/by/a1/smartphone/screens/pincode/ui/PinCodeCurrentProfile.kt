/*
 * Shows the current profile as a circular avatar with its name centred beneath it. The avatar
 * loads asynchronously from a URL through Coil and is drawn over a radial gradient inside a
 * bordered circle. If loading fails, a bundled profile icon is shown instead. The name is kept to
 * one ellipsized line.
 */
package by.a1.smartphone.screens.pincode.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import by.a1.common.composable.Dimens
import by.a1.smartphone.composable.widgets.dropShadowIfFocused
import by.a1.uikit.R
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

/**
 * size sets the avatar's diameter, 64dp by default, and also feeds the gradient radius; the name's
 * width is not bounded by it.
 */
@Composable
fun PinCodeCurrentProfile(
    modifier: Modifier = Modifier,
    profileImageUrl: String,
    profileName: String,
    size: Dp = Dimens.dimen64dp
) {
    // One shape is shared by the border, shadow, background and both clips, so their outlines line
    // up.
    val shape = CircleShape

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.dimen8dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Modifier order matters here: the border, shadow and gradient background are drawn first,
        // and the trailing clip then confines the child image to the circle.
        Box(
            modifier = Modifier
                .size(size)
                .border(
                    width = Dimens.dimen1dp,
                    color = colorResource(id = R.color.action_v3),
                    shape = shape,
                )
                .dropShadowIfFocused(show = true, shape = shape)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            colorResource(R.color.background_gradient_first_v3),
                            colorResource(R.color.background_gradient_second_v3)
                        ),
                        radius = with(LocalDensity.current) { (size * 4).toPx() }
                    ),
                    shape = shape
                )
                .clip(shape)
        ) {
            // Coil's ImageRequest.Builder needs a Context, taken from the current composition.
            val context = LocalContext.current
            // The error painter shows the bundled profile icon when the URL cannot be loaded. The
            // description is null because the name is shown as text below. Padding applied after
            // the clip insets the image 1dp, keeping it off the border ring.
            Image(
                painter = rememberAsyncImagePainter(
                    model = ImageRequest.Builder(context)
                        .data(profileImageUrl)
                        .build(),
                    error = painterResource(id = by.a1.common.R.drawable.ic_profile),
                ),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(shape)
                    .padding(Dimens.dimen1dp),
                contentScale = ContentScale.Fit
            )
        }
        // Turning softWrap off with maxLines 1 keeps a long name on a single line, cut with an
        // ellipsis rather than wrapped.
        Text(
            text = profileName,
            modifier = Modifier
                .padding(horizontal = Dimens.dimen8dp),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.W400)
        )
    }
}
