/*
 * Composable route destination that opens the player for a program event named by the navigation
 * arguments.
 */
package by.a1.androidTv.screens.main.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import by.a1.common.content.ContentType

class EntertainmentEventPlayer45 (
    private val navController: NavHostController,
){
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // Without arguments or an "eventId" string, the destination composes nothing and shows no
        // fallback.
        entry.arguments?.getString("eventId")?.let {
            HandlePlayerContent(it, ContentType.PROGRAM_EVENTS, navController)
        }
    }
}
