/*
 * Composable route destination that opens the player for an audio show named by the navigation
 * arguments.
 */
package by.a1.androidTv.screens.main.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import by.a1.common.content.ContentType

class EntertainmentAudioShowPlayer48 (
    private val navController: NavHostController,
){
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // Without arguments or a "showId" string, the destination composes nothing and shows no
        // fallback.
        entry.arguments?.getString("showId")?.let {
            HandlePlayerContent(it, ContentType.AUDIOSHOWS, navController)
        }
    }
}
