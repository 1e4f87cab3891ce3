/*
 * Shows a full-screen notice for users blocked by region: an illustration, an HTML-formatted
 * message and a column of action buttons. The fragment hides the toolbar, and back closes the host
 * activity. The message wording and the first button depend on whether the view model's config
 * holds a non-empty international store link. The sign-in/logout button follows
 * UserInfo.accountFlow, and logout passes a PIN check before calling the view model. The other
 * buttons navigate through the fragment's NavController to the downloads, feedback and about
 * destinations.
 */
package by.a1.smartphone.screens.geoRestrict

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import androidx.navigation.fragment.findNavController
import by.a1.common.api.UserInfo
import by.a1.common.users.security.PinManager
import by.a1.common.utils.fillMaxWidthAndWrapContentHeight
import by.a1.common.utils.onBackgroundDisabled
import by.a1.common.widgets.OutlinedButtonM3
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.common.runWithPinCheck
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.personal.account.AccountFragmentDirections
import by.a1.smartphone.util.toAnnotatedString

class GeoRestrictFragment : ComposeFragment<GeoRestrictViewModel>(GeoRestrictViewModel::class) {
    /**
     * Back finishes the host activity instead of popping the back stack; if the fragment is
     * detached, activity is null and back does nothing.
     */
    init {
        showToolbar.value = false
        onBackPressed = {
            activity?.finish()
        }
    }
    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = MaterialTheme.colors.background),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The weights 1, 0.4, 1 and 0.3 split the leftover height in proportion. For example,
            // 270dp of free space divided by a total weight of 2.7 gives 100dp above the image,
            // 40dp below it, 100dp below the text and 30dp at the bottom.
            Spacer(modifier = Modifier.weight(1f))
            // The image is 40% of the screen width. FillWidth keeps its aspect ratio, and it is
            // tinted with the disabled on-background colour.
            Image(
                painter = painterResource(id = R.drawable.geo_restriction),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(fraction = 0.4f),
                alignment = Alignment.Center,
                contentScale = ContentScale.FillWidth,
                colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackgroundDisabled),
            )
            Spacer(modifier = Modifier.weight(0.4f))

            // This is remembered without keys, so it is read once while the screen stays in
            // composition. An empty link counts as null, which hides the international button.
            val globalLink = remember {
                data.config.googlePlayWorldLink?.takeIf { it.isNotEmpty() }
            }
            // The template is chosen by whether a global link exists, and the app name is passed
            // as its format argument. The HTML is then parsed in compact mode and converted to an
            // AnnotatedString, so Compose Text keeps the markup styling.
            val annotated = remember {
                val appName = getString(R.string.app_name)
                HtmlCompat.fromHtml(
                    getString(
                        if (globalLink == null) R.string.restriction_title_any
                        else R.string.restriction_title_if_have_international,
                        appName
                    ),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                ).toAnnotatedString()
            }

            Text(
                text = annotated,
                modifier = Modifier.padding(horizontal = 36.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1,
            )
            Spacer(modifier = Modifier.weight(1f))

            Column(
                modifier = Modifier
                    .fillMaxWidthAndWrapContentHeight()
                    .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.Absolute.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // All buttons share this modifier, giving each a 16dp side inset and full width.
                val modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                // The international button is added only when a usable link exists, and it opens
                // the link through the platform URI handler.
                if (globalLink != null) {
                    val ctx = LocalUriHandler.current
                    val shape = RoundedCornerShape(50)
                    // Keying on the handler and the link reuses one lambda across recompositions
                    // until either of them changes.
                    val onClick = remember(ctx, globalLink) {{
                        ctx.openUri(globalLink)
                    }}
                    Button(onClick = onClick, modifier = modifier, shape = shape) {
                        Text(getString(R.string.international_version), Modifier, style = MaterialTheme.typography.button,)
                    }
                }
                val shape = RoundedCornerShape(50)
                val onDownloads = remember(this@GeoRestrictFragment) {{
                    findNavController().navigate(R.id.destinationDownloadsFragment)
                }}
                Button(onClick = onDownloads, modifier = modifier, shape = shape) {
                    Text(getString(R.string.downloads), Modifier, style = MaterialTheme.typography.button,)
                }

                // Recomposes whenever the account changes; a null account means the user is signed
                // out.
                val auth by UserInfo.accountFlow.collectAsState()
                // derivedStateOf reads the auth delegate, so the label switches between logout and
                // sign in as soon as auth changes, even though the block is remembered once.
                val btnText by remember {
                    derivedStateOf {
                        if (auth != null) R.string.logout else R.string.sign_in
                    }
                }
                // Keyed on auth, so the click branch always matches the label shown.
                val onSignInOrLogout = remember(auth) {{
                    if (auth != null) {
                        // Logout runs only after the PIN check for the DirectLogout reason lets
                        // the block through.
                        runWithPinCheck(PinManager.PinCheckReason.DirectLogout) {
                            data.logoutPressed()
                        }
                    } else {
                        // Signed-out users go to sign-in through the generated action from the
                        // account screen's directions.
                        findNavController().navigate(AccountFragmentDirections.actionSignIn())
                    }
                }}
                OutlinedButtonM3(onClick = onSignInOrLogout, modifier = modifier) {
                    Text(text = getString(btnText), style = MaterialTheme.typography.button)
                }

                // The feedback and about handlers are keyed on the fragment, like the downloads
                // handler, and each navigates by destination id.
                val onReportProblem = remember(this@GeoRestrictFragment) {{
                    findNavController().navigate(R.id.destinationFeedback)
                }}
                OutlinedButtonM3(onClick = onReportProblem, modifier = modifier) {
                    Text(getString(R.string.report_problem), Modifier, style = MaterialTheme.typography.button,)
                }
                val onAbout = remember(this@GeoRestrictFragment) {{
                    findNavController().navigate(R.id.destinationAbout)
                }}
                OutlinedButtonM3(onClick = onAbout, modifier = modifier) {
                    Text(getString(R.string.about), Modifier, style = MaterialTheme.typography.button,)
                }
            }
            // The smallest weight keeps a short gap under the button column.
            Spacer(modifier = Modifier.weight(0.3f))
        }
    }
}
