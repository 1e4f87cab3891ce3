/*
 * Builds a support contact screen in Compose. It sets the toolbar title, shows a header, then
 * shows a phone entry and an email entry, each drawn by ContactView. Tapping an entry's text
 * launches a system intent built from the same string resource that is displayed: a dial intent
 * for the phone and a sendto intent for the email.
 */
package com.talnemex.smartphone.screens.help.feedback

import android.content.Intent
import android.net.Uri

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp

import com.talnemex.common.utils.TextStyleFactory
import com.talnemex.kotlin.extensions.view.getStringRes
import com.talnemex.smartphone.screens.base.ComposeFragment

import resources.AppColors
import resources.AppIcons
import resources.Dimens
import resources.StringResources

class FeedbackFragment : ComposeFragment<FeedbackViewModel>(FeedbackViewModel::class) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // This runs on every recomposition of Screen, so the toolbar state is rewritten each time
        // with the current resource string.
        getToolbarTitleState().value = getStringRes(StringResources.feedbackTitle)
        Column(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = dimensionResource(id = Dimens.feedbackHorizontalPadding)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Header size and line height are read as dimension resources, and their raw numbers
            // are reused as sp, so a 20dp resource becomes 20.sp.
            Text(
                text = getStringRes(StringResources.feedbackHeader),
                modifier = Modifier.padding(top = dimensionResource(id = Dimens.textTopPadding)),
                style = TextStyleFactory.textStyle(
                    dimensionResource(id = Dimens.headerTextSize).value.sp,
                    dimensionResource(id = Dimens.headerLineHeight).value.sp
                ),
            )
            // A plain Modifier leaves the phone icon unpadded, unlike the email icon. ACTION_DIAL
            // with a tel: URI opens the dialer with the number filled in but does not place the
            // call.
            ContactView(
                title = getStringRes(StringResources.phoneTitle),
                resourceId = AppIcons.phoneIcon,
                modifier = Modifier,
                message = getStringRes(StringResources.supportPhone),
                onClick = {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data =
                        Uri.parse("tel:" + getStringRes(StringResources.supportPhone))
                    startActivity(intent)
                }
            )
            Text(
                text = getStringRes(StringResources.emailSectionText),
                style = TextStyleFactory.textStyle(
                    dimensionResource(id = Dimens.captionTextSize).value.sp
                ),
            )
            // The email icon gets iconPadding on every side. ACTION_SENDTO with a mailto: URI
            // targets only apps that handle that scheme, and FLAG_ACTIVITY_NEW_TASK starts the
            // chosen app in its own task.
            ContactView(
                title = getStringRes(StringResources.emailTitle),
                resourceId = AppIcons.emailIcon,
                modifier = Modifier.padding(
                    all = dimensionResource(id = Dimens.iconPadding)
                ),
                message = getStringRes(StringResources.supportEmail),
                onClick = {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data =
                        Uri.parse("mailto:" + getStringRes(StringResources.supportEmail))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                })
        }
    }

    /**
     * Draws a title line, then a row holding an icon and a tappable message. The modifier argument
     * is applied to the Image alone, not to the row or the text.
     */
    @Composable
    fun ContactView(
        title: String,
        @DrawableRes resourceId: Int,
        modifier: Modifier,
        message: String,
        onClick: () -> Unit,
    ) {
        Text(
            text = title, modifier = Modifier.padding(top = dimensionResource(id = Dimens.textTopPadding)),
            style = TextStyleFactory.textStyle()
        )
        Row(
            modifier = Modifier.padding(
                vertical = dimensionResource(id = Dimens.contactRowVerticalPadding),
            ),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // A null contentDescription marks the icon as decorative for accessibility, and
            // ContentScale.Fit keeps its aspect ratio within its bounds.
            Image(
                modifier = modifier,
                contentDescription = null,
                painter = painterResource(resourceId),
                contentScale = ContentScale.Fit
            )
            // Only this text handles taps. Because clickable comes before padding in the chain,
            // the start padding is part of the tap area. It is centred vertically even though the
            // row aligns its children to the top.
            Text(
                text = message,
                modifier = Modifier
                    .clickable { onClick() }
                    .align(Alignment.CenterVertically)
                    .padding(start = dimensionResource(id = Dimens.messageStartPadding)),
                style = TextStyleFactory.textStyle(color = colorResource(id = AppColors.linkColor))
            )
        }
    }
}
