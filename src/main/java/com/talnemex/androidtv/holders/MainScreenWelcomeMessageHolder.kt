/*
 * Shows a welcome label for a user name, then after two seconds fades it out over one second and
 * hides it.
 */
package com.talnemex.androidtv.holders

import android.widget.TextView

import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R

class MainScreenWelcomeMessageHolder(private val welcomeLabel: TextView) {
    fun showWelcome(showWelcomeFor: String) {
        with(welcomeLabel) {
            // Alpha is reset because an earlier fade may have left the label at zero.
            alpha = 1f
            setVisible(true)
            text = resources.getString(R.string.welcome_user, showWelcomeFor)
            animate()
                .setStartDelay(welcomeStartDelayMs)
                .setDuration(welcomeDurationMs)
                .alpha(0f)
                .withEndAction { setVisible(false) }
                .start()
        }
    }

    companion object {
        private const val welcomeStartDelayMs = 2000L
        private const val welcomeDurationMs = 1000L
    }
}
