/*
 * Shows a full-screen notice for a region where the app is restricted, as a Compose screen inside
 * a fragment that hides its toolbar and finishes the main activity on back. The message and the
 * optional store button both depend on one value read once from the config: a non-empty store
 * link. The account from UserInfo.accountFlow switches a single button between signing out behind
 * a PIN check and signing in. The other buttons each pass a fixed destination id through
 * d.a(this).
 */
package com.talnemex.smartphone.screens.geoRestrict

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import androidx.core.text.HtmlCompat
import com.talnemex.common.api.UserInfo
import com.talnemex.common.users.security.PinManager
import com.talnemex.common.utils.bottomInsetsPadding
import com.talnemex.common.utils.iconTint
import com.talnemex.common.widgets.OutlinedButtonM3
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.common.runWithPinCheck
import com.talnemex.smartphone.screens.personal.account.AccountDestinations
import com.talnemex.smartphone.util.toAnnotatedString
import i2.d
import resources.AppIcons
import resources.IdRes
import resources.StringResources

/**
 * Screen reads viewModel, and the title and captions are resolved with getString at composition
 * time.
 */
class GeoRestrictFragment : ComposeFragment<GeoRestrictViewModel>(GeoRestrictViewModel::class) {
    init {
        // Set at construction, so the toolbar is already hidden when Screen first composes.
        toolbarVisibleState.value = false
        // Back closes the whole activity instead of returning to an earlier screen; if
        // findMainActivity returns null, the safe call makes back do nothing.
        setBackAction { findMainActivity()?.finish() }
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // remember has no keys, so the link is read once per composition and later config changes
        // are not picked up here. takeIf maps both null and "" to null, and null means no store
        // message and no store button.
        val marketUrl =
            remember {
                viewModel.config
                    .googlePlayWorldLink
                    .takeIf { !it.isNullOrEmpty() }
            }
        val title =
            remember {
                // The app name is the format argument of either message string.
                val appName = getString(StringResources.appName)
                // For example, a link of "" becomes null above, so geoRestrictMessage is chosen
                // here.
                val strRes =
                    if (marketUrl == null) {
                        StringResources.geoRestrictMessage
                    } else {
                        StringResources.geoRestrictMessageWithMarketLink
                    }
                // The formatted string is parsed as HTML in compact mode, then passed through
                // toAnnotatedString so the Text below can take it.
                getString(strRes, appName)
                    .let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) }
                    .toAnnotatedString()
            }
        // collectAsState recomposes the screen whenever the account flow emits, including a change
        // to or from null.
        val account by UserInfo.accountFlow.collectAsState()
        // derivedStateOf reads the account state, so the caption updates when the account changes
        // even though remember has no key.
        val buttonCaption by remember {
            derivedStateOf { if (account == null) StringResources.signIn else StringResources.signOut }
        }
        // Signed-in users log out after a PIN check, others are sent to sign in
        val action: () -> Unit =
            remember(account) {
                {
                    // viewModel.logout() runs only from confirmedCallback, so it depends on the
                    // PIN check.
                    if (account != null) {
                        runWithPinCheck(
                            pinCheckReason = PinManager.PinCheckReason.Settings,
                            confirmedCallback = { viewModel.logout() },
                        )
                    } else {
                        d
                            .a(this@GeoRestrictFragment)
                            .R(AccountDestinations.actionToSignIn())
                    }
                }
            }

        // The column fills the screen, and its leftover height goes to the weighted spacers.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colors.background),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The spacer weights 1, 0.4, 1 and 0.3 sum to 2.7, so 270dp of spare height splits
            // into 100, 40, 100 and 30dp.
            Spacer(modifier = Modifier.weight(1f))

            // The image is 40% of the column width and is tinted with the theme's icon tint so it
            // follows the current colors.
            Image(
                modifier =
                    Modifier
                        .fillMaxWidth(0.4f),
                painter = painterResource(AppIcons.geoRestrictImage),
                contentDescription = null,
                alignment = Alignment.Center,
                contentScale = ContentScale.FillHeight,
                colorFilter = ColorFilter.tint(MaterialTheme.colors.iconTint()),
            )

            Spacer(modifier = Modifier.weight(0.4f))

            Text(
                modifier = Modifier.padding(horizontal = 36.dp),
                text = title,
                style = MaterialTheme.typography.body1,
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.weight(1f))

            // Inset padding keeps the buttons above the bottom system area, plus 16dp, and
            // spacedBy puts 8dp between buttons.
            Column(
                modifier =
                    Modifier
                        .bottomInsetsPadding()
                        .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.Absolute.spacedBy(8.dp),
            ) {
                // One modifier is shared so that every button gets the same 16dp side margin and
                // full width.
                val mainButtonsMod = Modifier.padding(horizontal = 16.dp).fillMaxWidth()

                // The store button exists only when a link was found, matching the message variant
                // chosen for the title.
                if (marketUrl != null) {
                    val uriHandler = LocalUriHandler.current
                    // RoundedCornerShape(50) is a 50 percent corner radius, which gives a pill
                    // shape.
                    Button(
                        onClick = {
                            uriHandler.openUri(marketUrl)
                        },
                        modifier = mainButtonsMod,
                        shape = RoundedCornerShape(50),
                    ) {
                        Text(
                            text = getString(StringResources.openMarket),
                            style = MaterialTheme.typography.button,
                        )
                    }
                }

                // Unlike the sign-in/sign-out button, this action does not depend on account
                // state.
                Button(
                    onClick = {
                        d
                            .a(this@GeoRestrictFragment)
                            .M(IdRes.primaryActionDestination)
                    },
                    modifier = mainButtonsMod,
                    shape = RoundedCornerShape(50),
                ) {
                    Text(
                        text = getString(StringResources.primaryAction),
                        style = MaterialTheme.typography.button,
                    )
                }

                // The caption and the click handler both follow the collected account, so they
                // always switch together.
                OutlinedButtonM3(
                    onClick = action,
                    modifier = mainButtonsMod,
                ) {
                    Text(text = getString(buttonCaption), style = MaterialTheme.typography.button)
                }
                OutlinedButtonM3(
                    onClick = {
                        d
                            .a(this@GeoRestrictFragment)
                            .M(IdRes.secondaryActionDestination)
                    },
                    modifier = mainButtonsMod,
                    border = null,
                ) {
                    Text(text = getString(StringResources.secondaryAction), style = MaterialTheme.typography.button)
                }
                OutlinedButtonM3(
                    onClick = {
                        d
                            .a(this@GeoRestrictFragment)
                            .M(IdRes.tertiaryActionDestination)
                    },
                    modifier = mainButtonsMod,
                    border = null,
                ) {
                    Text(text = getString(StringResources.tertiaryAction), style = MaterialTheme.typography.button)
                }
            }

            Spacer(modifier = Modifier.weight(0.3f))
        }
    }
}
