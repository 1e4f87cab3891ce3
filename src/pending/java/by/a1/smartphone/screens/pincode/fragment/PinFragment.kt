/*
 * Shows a PIN-code entry screen in Compose, using a PinCodeViewModel built from the navigation
 * arguments, and reports how the screen closed through a fragment result. Back presses go to the
 * view model, which either steps back inside the flow or emits eventBack, while a finished flow
 * emits eventCompleted. Each event is collected only while the view is resumed. Each one writes a
 * result bundle under KEY_PIN_RESULT and then navigates away. Bottom navigation is turned off
 * during setup and again on every resume.
 */
package by.a1.smartphone.screens.pincode.fragment

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import by.a1.smartphone.composable.helper.isTablet
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.screens.base.localIsLandscape
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.pincode.ui.PinCodeLandscapeBackground
import by.a1.smartphone.screens.pincode.ui.PinCodePageContent
import by.a1.smartphone.screens.pincode.viewmodel.PinCodeViewModel
import by.a1.uikit.R
import com.talnemex.kotlin.extensions.utils.bundleOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class PinFragment :
    ComposeFragment<PinCodeViewModel>(
        PinCodeViewModel::class,
        { bundle ->
            val args = PinFragmentArgs.fromBundle(bundle)
            /**
             * A null or blank title reaches the view model as null, never as an empty string.
             */
            PinCodeViewModel(args.target, args.resultCode, args.title.takeIf { it.isNullOrBlank().not() })
        },
        hasBottomNavigation = false,
    ) {

    // KEY_PIN_RESULT is the result request key. KEY_PIN_RESULT_CODE carries either the view
    // model's resultCode or BACK_PRESSED.
    companion object {
        const val KEY_PIN_RESULT = "KEY_PIN_RESULT"
        const val KEY_PIN_RESULT_CODE = "KEY_PIN_RESULT_CODE"
        const val VALID_PIN = "VALID_PIN"
        const val BACK_PRESSED = "BACK_PRESSED"
        private const val WATCH_AVAILABILITY_PIN_CHECK_RESULT = "WATCH_AVAILABILITY_PIN_CHECK_RESULT"
        private const val WATCH_AVAILABILITY_PIN_SETUP_RESULT = "WATCH_AVAILABILITY_PIN_SETUP_RESULT"
    }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        (activity as? MainActivity)?.mainViewModel?.disableBottomNav(true)
        // This handler and the dispatcher callback below both route to previousStepOrBack, so back
        // always passes through the view model first.
        setOnBackPressed {
            data.previousStepOrBack()
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        (activity as? MainActivity)?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                data.previousStepOrBack()
            }
        })
        viewScope.launch {
            data.eventCompleted.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                // A null resultCode is sent as an empty string, so listeners always find the key
                // present.
                closeWithPinResult(data.resultCode.orEmpty())
            }
        }
        viewScope.launch {
            data.eventBack.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                closeAfterBack()
            }
        }
    }

    private fun closeWithPinResult(resultCode: String) {
        setPinResult(resultCode)
        goBack()
    }

    private fun closeAfterBack() {
        // The original result code is read only to choose where to navigate; the result that is
        // sent is always BACK_PRESSED.
        val resultCode = data.resultCode.orEmpty()
        setPinResult(BACK_PRESSED)
        // Watch-availability checks also leave the screen that requested the PIN
        if (isWatchAvailabilityResultCode(resultCode)) {
            val navController = findNavController()
            val previousDestinationId = navController.previousBackStackEntry?.destination?.id
            if (previousDestinationId != null) {
                // Popping the previous destination inclusively removes it and this PIN screen
                // together. For a stack like Details then Pin, both are removed in one step. When
                // there is no previous entry, it falls back to a single goBack.
                navController.popBackStack(previousDestinationId, inclusive = true)
            } else {
                goBack()
            }
        } else {
            goBack()
        }
    }

    private fun setPinResult(resultCode: String) {
        val data = bundleOf(KEY_PIN_RESULT_CODE to resultCode)
        // The same bundle is set on this fragment's manager and on the activity's manager, so a
        // listener registered with either one receives it.
        setFragmentResult(KEY_PIN_RESULT, data)
        (activity as? MainActivity)?.supportFragmentManager?.setFragmentResult(KEY_PIN_RESULT, data)
    }

    private fun isWatchAvailabilityResultCode(resultCode: String): Boolean {
        return resultCode == WATCH_AVAILABILITY_PIN_CHECK_RESULT ||
            resultCode == WATCH_AVAILABILITY_PIN_SETUP_RESULT
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        val uiState by data.uiState.collectAsState()
        // The toolbar title is copied from uiState on every recomposition, so title changes in the
        // view model show up right away.
        stateToolbarTitle.value = uiState.toolbarTitle
        PinCodePageContent(data, Modifier, false)
    }

    @Composable
    override fun ScaffoldDelegate() {
        val isTabletLandscape = localIsLandscape.current && isTablet()

        // The gradient is used only outside tablet landscape. In tablet landscape the image and
        // PinCodeLandscapeBackground replace it.
        val backgroundModifier = if (isTabletLandscape) {
            Modifier
        } else {
            Modifier.background(
                Brush.verticalGradient(
                    listOf(
                        colorResource(R.color.background_gradient_first_v3),
                        colorResource(R.color.background_gradient_second_v3),
                    ),
                ),
            )
        }

        Box(modifier = Modifier.fillMaxSize().then(backgroundModifier), contentAlignment = Alignment.TopStart) {
            if (isTabletLandscape) {
                Image(
                    painter = painterResource(id = R.drawable.img_background_with_circle),
                    contentDescription = "background_with_circle",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                PinCodeLandscapeBackground()
            }
            // Scaffold is the last child of the Box, so it draws on top of the landscape
            // background layers.
            Scaffold()
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.mainViewModel?.disableBottomNav(true)
    }
}
