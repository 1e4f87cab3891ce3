/*
 * Shows the app's splash screen on a vertical gradient, either playing a bundled video once
 * through ExoPlayer or looping a Lottie animation, as chosen by a boolean resource. When `hide` is
 * false, a panel fades in over it with a no-connection message and a button that opens the system
 * settings. Focus is moved to that button on entry, and pressing back on it turns on the
 * exit-dialog flag that is held in this composable. `ShowSplashScreen` renders the screen with the
 * panel shown.
 */
package by.a1.androidTv.screens.splash

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import by.a1.androidTv.R
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.views.ExitDialog
import by.a1.androidTv.screens.main.LocalActivity
import by.a1.common.composable.Dimens
import by.a1.common.widgets.ButtonGradientM3
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.talnemex.kotlin.extensions.view.hideKeyboard

@Composable
fun SplashScreen(hide: Boolean) {
    // Shared between the button's back handler, which sets it, and the dialog, which is shown
    // while it is true and is given the state holder itself; `remember` keeps it across
    // recompositions.
    val visibleExitAppDialog = remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {


        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            colorResource(R.color.background_gradient_first_v3),
                            colorResource(R.color.background_gradient_second_v3)
                        )
                    ),
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // The resource decides at composition time which splash is shown, so only one of the
            // two branches is ever composed.
            if (booleanResource(R.bool.splash_mp4)) {
                val context = LocalContext.current
                // The item points at the raw video through an android.resource URI whose path is
                // the resource's numeric id.
                val mediaItem = MediaItem.Builder()
                    .setUri(Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                        .path(R.raw.splash_belta.toString()).build())
                    .build()
                // Keyed on context and item, so the player is built, prepared and started once and
                // reused on recomposition; a different key builds a new one.
                val exoPlayer = remember(context, mediaItem) {
                    ExoPlayer.Builder(context).build().apply {
                        setMediaItem(mediaItem)
                        prepare()
                        playWhenReady = false
                        // With repeat off, the video plays a single time and then stays on its
                        // last frame.
                        repeatMode = Player.REPEAT_MODE_OFF
                        play()
                    }
                }
                // The factory runs once to create the platform view, which only displays the
                // player; controls are disabled so no playback UI appears over the splash.
                AndroidView(factory = {
                    PlayerView(context).apply {
                        player = exoPlayer
                        useController = false
                        hideController()
                        hideKeyboard()
                    }
                }, modifier = Modifier.fillMaxSize())
                // Releases the player's decoder and other resources when this branch leaves
                // composition.
                DisposableEffect(Unit) {
                    onDispose {
                        exoPlayer.release()
                    }
                }
            } else {
                // The composition loads asynchronously and is null until ready, during which
                // nothing is drawn; it then repeats without end.
                val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.splash))
                LottieAnimation(
                    composition = composition,
                    iterations = LottieConstants.IterateForever,
                    contentScale = ContentScale.Crop,
                )
            }
        }

        // Fades the message panel in when `hide` is false and out when it becomes true; its
        // content leaves composition after the exit animation.
        AnimatedVisibility(!hide,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            val requester = remember { FocusRequester() }
            val activity = LocalActivity.current
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(Dimens.dimen32dp / Dimens.ratio),
                contentAlignment = Alignment.BottomCenter
            ) {
                Column(
                    modifier = Modifier
                        .wrapContentSize(),
                    verticalArrangement = Arrangement.SpaceAround,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Newlines in the string are replaced with spaces so the message renders as a
                    // single line.
                    Text(
                        text = stringResource(R.string.no_connection_to_internet_check_network).replace(oldValue = "\n", newValue = " "),
                        style = MaterialTheme.typography.h4.copy(
                            color = colorResource(R.color.white_v3), fontSize = 32.sp / Dimens.ratio, fontWeight = FontWeight.W400,
                            fontFamily = FontFamily(Font(R.font.nunito_sans_light)),
                        ),
                    )
                    ButtonGradientM3(
                        onClick = {
                            val settingsIntent = Intent(if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                Settings.ACTION_SETTINGS
                            } else {
                                Settings.ACTION_WIFI_SETTINGS
                            })
                                .apply {
                                    // Added because the intent is started through the activity
                                    // from a click handler outside the normal task flow.
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                            activity.startActivity(settingsIntent)
                        },
                        modifier = Modifier
                            .padding(top = Dimens.dimen12dp / Dimens.ratio)
                            .onKeyEvent(back = {
                                visibleExitAppDialog.value = true
                                true
                            })
                            .focusRequester(requester)
                            .focusable(),
                        shape = RoundedCornerShape(Dimens.dimen20dp / Dimens.ratio),
                    ) {
                        // The button's label is styled directly with a TextStyle rather than from
                        // the theme typography used for the message.
                        Text(text = stringResource(R.string.go_to_settings), style =TextStyle(
                            color = colorResource(R.color.white_v3), fontSize = 18.sp / Dimens.ratio, fontWeight = FontWeight.W600,
                            fontFamily = FontFamily(Font(R.font.nunito_sans_semibold)),
                        ))
                    }
                }
            }
            // Runs each time the panel enters composition, giving the button focus so D-pad and
            // back key events reach its handlers.
            LaunchedEffect(Unit) {
                requester.requestFocus()
            }
        }
        // Composed only while the flag is true, so the dialog appears after a back press on the
        // button.
        if (visibleExitAppDialog.value) {
            ExitDialog(visibleExitAppDialog)
        }
    }
}

@Composable
fun ShowSplashScreen() {
    // Always passes false, so the no-connection panel is visible.
    SplashScreen(hide = false)
}
