/*
 * Routes a content item to where it plays: program events and channels go to the TV screen in full
 * screen, and anything else opens the player from a full-size focusable box. A flag in the current
 * back stack entry's saved state reports that the player has closed, and each report updates the
 * menu state once before the flag is cleared.
 */
package by.a1.androidTv.screens.main.navigation.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.NavHostController
import by.a1.androidTv.main.LocalMenuUiController
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.main.navigation.helper.updateMenuState
import by.a1.common.content.ContentIdentity

@Composable
fun HandlePlayerContent(navController: NavHostController, contentIdentity: ContentIdentity) {
    val router = LocalRouter.current
    val menuUiController = LocalMenuUiController.current
    val navEntry by navController.currentBackStackEntryAsState()
    // Set by the player screen through the saved state handle when it closes
    val playerClosed: Boolean by remember(navEntry) {
        navEntry?.savedStateHandle?.getStateFlow("player_closed_callback", false)
    }
        ?.collectAsStateWithLifecycle()
        ?: remember { mutableStateOf(false) }
    if (contentIdentity.isProgramEvents) {
        // Keyed on Unit, so navigation starts once when this branch enters the composition and not
        // on each recomposition.
        LaunchedEffect(key1 = Unit) {
            router.navigateToTv(
                groupId = null,
                channelId = null,
                epgId = contentIdentity.id,
                needPlayFullScreen = true
            )
        }
    } else if (contentIdentity.isChannel) {
        LaunchedEffect(key1 = Unit) {
            router.navigateToTv(
                groupId = null,
                channelId = contentIdentity.id,
                epgId = null,
                needPlayFullScreen = true
            )
        }
    } else {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .focusable(),
            contentAlignment = Alignment.Center
        ) {
            // Runs once per entry into composition, so recomposing while the player is open does
            // not launch it again.
            LaunchedEffect(key1 = Unit) {
                router.launchPlayer(contentIdentity)
            }
            // Re-runs each time the flag changes; a false value does nothing.
            LaunchedEffect(playerClosed) {
                if (playerClosed) {
                    updateMenuState(navController, menuUiController, router)
                    // Clearing the flag lets a later close of the player trigger the menu update
                    // again.
                    navEntry?.savedStateHandle?.set("player_closed_callback", false)
                }
            }
        }
    }
}
