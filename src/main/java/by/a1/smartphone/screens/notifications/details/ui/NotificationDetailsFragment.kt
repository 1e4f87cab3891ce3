/*
 * Shows one notification's details in a Compose screen hosted by a fragment with a top bar. The
 * fragment gets its view model, passes the navigation argument to it, and then draws whatever
 * notification the view model's UI state holds. The layout has a scrollable area with an image, a
 * title and an HTML description. Below it sits an optional action button that first reports the
 * notification through the view model and then opens its deeplink. While the screen is resumed it
 * asks the main activity's view model to disable bottom navigation.
 */
package by.a1.smartphone.screens.notifications.details.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.navArgs

import by.a1.common.cleanarchitecture.domain.model.notification.NotificationCategory
import by.a1.common.composable.Dimens
import by.a1.common.composable.PreviewImage
import by.a1.common.composable.scrollableScreen
import by.a1.common.ui.content.LocalNavigationBarHeightDp
import by.a1.common.widgets.ButtonGradientM3
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.notifications.details.viewmodel.NotificationDetailsFragmentViewModel

import com.ireward.htmlcompose.HtmlText

/**
 * The view model is scoped to the activity, not the fragment, so one instance per activity serves
 * every visit to this screen and outlives each fragment instance.
 */
class NotificationDetailsFragment :
    ComposeFragment<NotificationDetailsFragmentViewModel>(
        dataClass = NotificationDetailsFragmentViewModel::class,
        createViewModel = { fr, _ ->
            ViewModelProvider(
                fr.requireActivity(),
                NotificationDetailsFragmentViewModel.factory(),
            )[NotificationDetailsFragmentViewModel::class.java]
        },
    ) {
    // Navigation arguments are read lazily from the fragment's arguments bundle on first access,
    // which here happens during composition.
    private val args: NotificationDetailsFragmentArgs by navArgs()

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // This runs on every recomposition, but it always writes the same string, so repeated
        // writes leave the title unchanged.
        stateToolbarTitle.value = getString(R.string.notifications)
        val notificationMainViewModel: NotificationDetailsFragmentViewModel =
            data
        // Collection follows the lifecycle and pauses while the fragment is below STARTED, so the
        // screen re-reads the latest state when it returns.
        val uiState = notificationMainViewModel.uiState.collectAsStateWithLifecycle()

        // Keyed on Unit, so the effect reruns on each resume rather than on recomposition; the
        // safe cast skips the call when the host is not MainActivity.
        LifecycleResumeEffect(Unit) {
            (activity as? MainActivity)?.mainViewModel?.disableBottomNav(true)
            onPauseOrDispose { this }
        }
        // Keyed on the argument, so loading happens when the screen enters composition and again
        // only if the argument changes, never on plain recomposition.
        LaunchedEffect(args.notificationDetailsData) {
            notificationMainViewModel.loadNotificationData(args.notificationDetailsData)
        }

        // Until the state holds a notification, nothing is drawn below the top bar.
        uiState.value.notificationDetailsData?.let { notification ->
            val paintTempImage = painterResource(
                id = when (notification.category) {
                    // Every category other than SYSTEM, including any added later, falls back to
                    // the advertising drawable.
                    NotificationCategory.ADVERTISING -> R.drawable.img_notification_adverstiting_empty
                    NotificationCategory.SYSTEM -> R.drawable.img_notification_system_empty
                    else -> R.drawable.img_notification_adverstiting_empty
                }
            )
            val paintPlaceholderImage = painterResource(
                id = R.drawable.placeholder,
            )

            // Both image branches share this box so they occupy the same space: full width at 16:9
            // (a 360dp width gives 202.5dp height). Clipping to 10dp corners comes after sizing,
            // and a 16dp gap sits below.
            val imageModifier = Modifier
                .padding(bottom = Dimens.dimen16dp)
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(Dimens.dimen10dp))

            Column(
                modifier = Modifier.padding(horizontal = Dimens.dimen16dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                // weight(1f) gives this scrolling area all height left over after the button, so a
                // long description scrolls while the button stays at the bottom.
                Column(
                    modifier = Modifier
                        .scrollableScreen()
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(bottom = Dimens.dimen24dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Only a null image uses the local drawable; any non-null value, even an empty
                    // one, goes to PreviewImage.
                    if (notification.image == null) {
                        Image(
                            modifier = imageModifier,
                            contentScale = ContentScale.Crop,
                            painter = paintTempImage,
                            contentDescription = "notification image",
                        )
                    } else {
                        PreviewImage(
                            imageUrl = notification.image,
                            modifier = imageModifier,
                        )
                    }

                    Column(
                        verticalArrangement = Arrangement.spacedBy(Dimens.dimen4dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // A blank title is omitted entirely, and a long one is cut to one line
                        // with an ellipsis.
                        if (notification.title.isNotBlank()) {
                            Text(
                                text = notification.title,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.h6.copy(
                                    color = Color.White,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold,
                                    letterSpacing = 0.sp,
                                    lineHeight = 18.sp,
                                ),
                            )
                        }

                        // The description is rendered as HTML markup rather than plain text, and a
                        // blank one is skipped.
                        if (notification.description.isNotBlank()) {
                            HtmlText(
                                text = notification.description,
                                style = MaterialTheme.typography.body2.copy(
                                    color = Color.White,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Normal,
                                    letterSpacing = 0.sp,
                                    lineHeight = 14.sp,
                                ),
                            )
                        }
                    }
                }

                // The button appears only when all three hold: non-blank label, non-blank deeplink
                // and the enabled flag.
                if (notification.buttonText.isNotBlank() && notification.deeplink.isNotBlank() && notification.enabledButton) {
                    // Each tap first asks the view model to update this notification's status and
                    // then navigates. The bottom padding adds the navigation bar height to 24dp so
                    // the button stays above the bar.
                    ButtonGradientM3(
                        onClick = {
                            notificationMainViewModel.updateNotificationStatus(notification.id)
                            router.navigate(
                                deeplink = notification.deeplink,
                            )
                        },
                        modifier = Modifier
                            .padding(bottom = LocalNavigationBarHeightDp.current + Dimens.dimen24dp)
                            .fillMaxWidth()
                            .height(Dimens.dimen40dp),
                    ) {
                        Text(
                            text = notification.buttonText,
                            style = MaterialTheme.typography.button.copy(
                                color = Color.White,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                                letterSpacing = 0.sp,
                                lineHeight = 16.sp,
                            ),
                        )
                    }
                }
            }
        }
    }
}
