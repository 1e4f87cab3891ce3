/*
 * Keeps the main screen's status bar in step with a MainScreen.StatusBarState: the profile avatar
 * and name, a remote-control battery warning, a connection icon, and the current time and date.
 * The bar's views are found in the parent of the given view. They are created lazily on the first
 * showState, which also makes the bar visible. Each showState call refreshes all four parts, and
 * updateMenuVisibility slides the bar vertically as the menu opens or closes.
 */
package com.talnemex.androidtv.holders

import android.graphics.drawable.GradientDrawable
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.talnemex.androidtv.mvp.contracts.MainScreen
import by.a1.common.TvApplication
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.kotlin.extensions.view.getVisible
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import by.a1.common.helpers.time.UiDateHelper
import com.talnemex.v3.items.ProfileItem
import com.talnemex.widgets.AvatarView

import java.util.Date

class MainScreenStatusBarHolder(private val rootView: View) {

    // The status bar views are looked up in the parent; the bar becomes visible on first access.
    private val views: Views by lazy {
        // The lookups go through the parent, so the status bar ids must exist in rootView's parent
        // layout and not only under rootView itself.
        val parent = rootView.parent as View
        rootView.setVisible(true)
        Views(parent)
    }

    fun showState(state: MainScreen.StatusBarState) {
        with(views) {
            updateProfile(state.profile)
            updateBatteryIcon(state.rcuBatteryPercents)
            updateConnectionIcon(state.connectionType)
            updateDateAndTime(state.date)
        }
    }

    fun updateMenuVisibility(visibleMenuPart: Float) {
        if (rootView.getVisible()) {
            // Offsets the bar by a fraction of its height: 1 leaves it in place, 0 moves it up by
            // its full height, and 0.5 on an 80px bar gives -40. The visibility check stops a menu
            // movement from creating the views, and so showing the bar, before the first
            // showState.
            views.root.translationY = views.root.height * (visibleMenuPart - 1)
        }
    }

    private fun Views.updateProfile(profile: ProfileItem?) {
        avatar.setProfile(profile)
        username.text = profile?.name.orEmpty()
        // A null profile hides both the avatar and the name rather than leaving empty views on
        // screen.
        avatar.setVisible(profile != null)
        username.setVisible(profile != null)
    }

    private fun Views.updateDateAndTime(date: Date) {
        timeView.text = dateFormat.format(date)
        dateView.text = UiDateHelper.getFullDateWithYearAndMonthName(date)
    }

    private fun Views.updateConnectionIcon(connectionType: ConnectionStatus) {
        connectionIcon.setImageResource(
            when (connectionType) {
                ConnectionStatus.CONNECTED_ETHERNET -> R.drawable.ic_status_ethernet
                ConnectionStatus.DISCONNECTED -> R.drawable.ic_status_wifi_off
                else -> R.drawable.ic_status_wifi
            }
        )
    }

    private fun Views.updateBatteryIcon(rcuBatteryPercents: Int) {
        // Only a low remote battery is shown: 5 maps to battery_alert, 15 to battery_10 and 25 to
        // battery_20. A reading of 30 or more, or a negative one, hides the icon.
        val id = when {
            rcuBatteryPercents < 0 -> null
            rcuBatteryPercents < 10 -> R.drawable.battery_alert
            rcuBatteryPercents < 20 -> R.drawable.battery_10
            rcuBatteryPercents < 30 -> R.drawable.battery_20
            else -> null
        }

        if (id != null) {
            batteryIcon.setImageResource(id)
            batteryIcon.setVisible(true)
        } else {
            batteryIcon.setVisible(false)
        }
    }

    private class Views(rootView: View) {
        val root: LinearLayout = rootView.findViewById(R.id.statusbarLayout)
        val avatar: AvatarView = rootView.findViewById(R.id.avatar)
        val username: TextView = rootView.findViewById(R.id.username)
        val batteryIcon: ImageView = rootView.findViewById(R.id.batteryIcon)
        val connectionIcon: ImageView = rootView.findViewById(R.id.connectionIcon)
        val timeView: TextView = rootView.findViewById(R.id.time)
        val dateView: TextView = rootView.findViewById(R.id.date)

        init {
            val color = ContextCompat.getColor(
                root.context,
                R.color.leanback_background
            )
            root.background =
                GradientDrawable().apply {
                    // Opaque background colour, then half alpha (128 of 255), then fully
                    // transparent, so the bar fades out toward its far edge.
                    setColors(
                        intArrayOf(
                            color,
                            ColorUtils.setAlphaComponent(color, 128),
                            ColorUtils.setAlphaComponent(color, 0)
                        )
                    )
                    setGradientCenter(.6f, .5f)
                    shape = GradientDrawable.RECTANGLE
                }

            avatar.setIgnoreCurrent(true)
        }
    }

    companion object {
        /**
         * Built once from the application context, so every holder shares it and it keeps the
         * device 12/24-hour setting that was in force when it was first loaded.
         */
        private val dateFormat: java.text.DateFormat = DateFormat.getTimeFormat(TvApplication.instance)
    }
}
