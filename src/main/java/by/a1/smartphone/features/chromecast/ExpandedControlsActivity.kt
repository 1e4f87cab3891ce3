/*
 * A full-screen Cast controller that adds a route button to its menu and, through a shared
 * companion flow, signals each time it pauses.
 */
package by.a1.smartphone.features.chromecast

import android.view.Menu
import by.a1.smartphone.R
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import kotlinx.coroutines.flow.MutableStateFlow

class ExpandedControlsActivity : ExpandedControllerActivity() {
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.cast_main_menu, menu)
        CastButtonFactory.setUpMediaRouteButton(
            this, menu, R.id.media_route_menu_item
        )
        // Returning true always shows the menu, whatever the superclass returned.
        return true
    }

    override fun onPause() {
        // tryEmit on a state flow never suspends, so it can run inside this lifecycle callback,
        // ahead of the base teardown.
        onExpandedControlsActivityClosed.tryEmit(Unit)
        super.onPause()
    }

    companion object {
        /**
         * Starts at null, so collectors see Unit only once the activity has paused at least once.
         */
        var onExpandedControlsActivityClosed = MutableStateFlow<Unit?>(null)
    }
}
