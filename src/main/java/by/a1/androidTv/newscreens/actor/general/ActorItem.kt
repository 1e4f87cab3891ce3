/*
 * Draws one person card for a TV actor list: a circular photo above the name and role, restyled
 * when the card is focused. ActorItem works out the colours, size and role text from the
 * PersonItem, then hands the photo to ActorItemPhoto. ActorItemPhoto fills a gradient circle and
 * shows either the image loaded through ContentImage or the person's initials. Focus is passed in
 * as a flag; focus is made focusable here only when isFocusable is set.
 */
package by.a1.androidTv.newscreens.actor.general

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.newscreens.ContentImage
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteUpN
import by.a1.uikit.theme.paletteUpO
import by.a1.uikit.theme.photoGradientEnd
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.runIf

/**
 * Focus is decided by the caller, so this card only restyles itself for isFocused and never tracks
 * focus on its own.
 */
@Composable
fun ActorItem(isMarqueeEnabled: Boolean, modifier: Modifier = Modifier, person: PersonItem, isFocused: Boolean) {
    val cardShape = CircleShape
    // Focused cards switch the name to paletteLowA so the focused item stands out from its
    // neighbours.
    val nameColor = if (isFocused) paletteLowA else paletteLowI
    val photoSize = scale(NewDimens.dp120.dp)
    // person.role is used as a string resource id, so it must point to an existing string
    // resource.
    val roleName = stringResource(person.role)

    // Fixes the column height at the photo size plus 24dp, so cards in a row keep the same height
    // whatever the length of the name.
    Column(
        modifier = modifier.height(NewDimens.dp24.dp + photoSize),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The cache key combines name and id, so two people who share a name still get separate
        // cached photos.
        ActorItemPhoto(
            modifier = Modifier.padding(bottom = NewDimens.dp12.dp),
            isFocused = isFocused,
            photoUrl = person.photoUrl,
            shape = cardShape,
            cacheKeyIdPhoto = person.name + "}_" + person.id,
            initials = person.initials,
            photoSize = photoSize,
            contentDescriptionPhoto = person.name,
        )
        Text(
            modifier = Modifier
                .padding(horizontal = NewDimens.dp8.dp),
            text = person.fullNameWithTransfer,
            style = MaterialTheme.typography.titleMedium.copy(
                color = nameColor,
                fontWeight = FontWeight.Medium,
            ),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
        )
        Text(
            modifier = Modifier
                .runIf(isFocused && isMarqueeEnabled) {
                    // Int.MAX_VALUE iterations keeps a long role scrolling for as long as the card
                    // stays focused and marquee is enabled; otherwise it is cut off with an
                    // ellipsis.
                    basicMarquee(iterations = Int.MAX_VALUE)
                }
                .padding(horizontal = NewDimens.dp8.dp),
            text = roleName,
            style = MaterialTheme.typography.bodyMedium.copy(
                color = paletteUpN,
                fontWeight = FontWeight.Normal,
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
fun ActorItemPhoto(
    modifier: Modifier = Modifier,
    isFocusable: Boolean = false,
    isFocused: Boolean,
    photoUrl: String?,
    shape: Shape,
    cacheKeyIdPhoto: String,
    initials: String,
    photoSize: Dp,
    brush: Brush = Brush.radialGradient(
        colors = listOf(paletteUpO, photoGradientEnd),
        radius = photoSize.value * 4,
    ),
    contentDescriptionPhoto: String,
) {
    // Order matters: size comes first, then the shadow and the shaped background, and clip comes
    // after them, so the shadow and gradient follow the shape while the photo is trimmed to it.
    Box(
        modifier = modifier
            .size(photoSize)
            .dropShadowIfFocused(isFocused, shape)
            .background(brush = brush, shape = shape)
            .clip(shape = shape)
            .runIf(isFocusable) {
                focusable()
            },
    ) {
        // With no URL, no load is attempted and the initials are shown on the gradient.
        if (photoUrl == null) {
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = initials,
                style = MaterialTheme.typography.displayMedium.copy(
                    color = paletteUpN,
                    fontWeight = FontWeight.SemiBold,
                ),
                maxLines = 1,
            )
        } else {
            // This modifier is shared by the image and its shimmer placeholder, so both are
            // centred the same way.
            val imageModifier = Modifier.align(Alignment.Center)
            ContentImage(
                modifier = imageModifier,
                url = photoUrl,
                cacheKeyId = "person_$cacheKeyIdPhoto",
                contentDescription = contentDescriptionPhoto,
                scale = ContentScale.FillWidth,
                width = 512,
                height = 512,
                loading = {
                    ShimmerBox(
                        modifier = imageModifier,
                        width = NewDimens.shimmerSize,
                        height = NewDimens.shimmerSize,
                    )
                },
                error = {
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = initials,
                        style = MaterialTheme.typography.displayMedium.copy(
                            color = paletteUpN,
                            fontWeight = FontWeight.SemiBold,
                        ),
                        maxLines = 1,
                    )
                },
            )
        }
    }
}
