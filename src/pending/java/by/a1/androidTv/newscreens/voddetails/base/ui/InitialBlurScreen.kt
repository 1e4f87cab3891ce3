/*
 * Shows a full-screen blurred backdrop for a video-on-demand item, then asks the user to confirm
 * access through either an attention dialog or a PIN prompt. A blurred splash image sits under the
 * blurred content preview, and the page keeps D-pad focus on its own Box. A LaunchedEffect reads
 * watchAvailabilityData. If the data asks for a dialog, it passes an AttentionBoxData to the
 * caller's showAttentionBox; otherwise it sets local state so that PinCodeScreen is composed for
 * adult content. Each path ends in onClose or one of the access-granted callbacks.
 */
package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale

import by.a1.androidTv.newscreens.ContentImage
import by.a1.androidTv.newscreens.DrawableImage
import by.a1.androidTv.newscreens.ResourceImage
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxActions
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxData
import by.a1.androidTv.screens.pinCode.PinCodeScreen
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.EventAccessButtonAvailabilityState
import by.a1.common.content.accessability.WatchAvailabilityData
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.users.security.PinManager
import by.a1.uikit.R
import by.a1.common.R as CommonR

@Composable
fun InitialBlurScreen(
    vodInfo: BaseVodInfo,
    watchAvailabilityData: WatchAvailabilityData?,
    contentIdentity: ContentIdentity,
    pageFocusRequester: FocusRequester,
    onAccessGranted: (EventAccessButtonAvailabilityState) -> Unit,
    onAccessGrantedPin: () -> Unit,
    onClose: () -> Unit,
    showAttentionBox: (AttentionBoxData) -> Unit
) {
    // This flag is local state kept by remember across recompositions, and it starts as false
    // again if this composable leaves the tree.
    var needShowPinManager by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(pageFocusRequester)
            .focusProperties {
                // When captureFocus on the page requester succeeds, the attempted focus exit is
                // cancelled, so focus cannot leave this screen.
                onExit = { if (pageFocusRequester.captureFocus()) cancelFocusChange() }
            }
            .focusable()
    ) {
        // Box draws its children in order, so this splash layer sits behind the preview and shows
        // wherever the preview does not cover it.
        ResourceImage(
            Modifier.fillMaxSize(),
            ContentScale.Crop,
            R.drawable.splash_background,
            1920,
            1024,
            "splash_blur",
            null,
            null,
            transformations = listOf(
                BlurTransformation(25, 0.4F)
            )
        )
        // A null previewUrl becomes an empty string. If loading fails, the error slot draws the
        // splash drawable. The tag includes the content id, so each item gets its own tag.
        ContentImage(
            modifier = Modifier.fillMaxSize(),
            model = vodInfo.previewUrl ?: "",
            tag = "poster_" + contentIdentity.id + "_blur",
            contentDescription = null,
            contentScale = ContentScale.Crop,
            placeholder = null,
            error = {
                DrawableImage(
                    model = R.drawable.splash_background,
                    width = 1920,
                    height = 1024
                )
            },
            transformations = listOf(
                BlurTransformation(25, 0.4F)
            )
        )
        // The effect is keyed only on needShowDialog, so it runs again only when that value
        // changes, including between null and non-null. A new data object with the same flag does
        // not trigger it. Null data shows neither the dialog nor the PIN prompt.
        LaunchedEffect(watchAvailabilityData?.needShowDialog) {
            watchAvailabilityData?.let { data ->
                when {
                    data.needShowDialog -> {
                        // Both the close and back actions call onClose, and the access action
                        // passes the eventAccessButton of the data captured when the effect ran.
                        showAttentionBox(
                            AttentionBoxData(
                                imageRes = data.imgResId ?: CommonR.drawable.ic_attention,
                                description = data.description ?: "",
                                accessButtonText = data.acceptButtonText,
                                closeButtonText = data.closeButtonText,
                                actions = AttentionBoxActions(
                                    onAccess = {
                                        onAccessGranted(data.eventAccessButton)
                                    },
                                    onClose = {
                                        onClose()
                                    },
                                    onBack = {
                                        onClose()
                                    }
                                )
                            )
                        )
                    }

                    else -> {
                        // Any non-null data that does not ask for the dialog falls through to the
                        // PIN check.
                        needShowPinManager = true
                    }
                }
            }
        }

        when {
            // Each PIN callback clears the flag before notifying the caller, so PinCodeScreen
            // leaves composition after an exit or a success.
            needShowPinManager -> {
                PinCodeScreen(
                    onConfirmExitHook = {
                        needShowPinManager = false
                        onClose()
                    },
                    onSuccess = {
                        needShowPinManager = false
                        onAccessGrantedPin()
                    },
                    checkReason = PinManager.PinCheckReason.AdultContent
                )
            }
        }
    }
}
