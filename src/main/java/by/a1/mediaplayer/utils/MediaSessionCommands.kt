/*
 * Defines custom-action strings and Media3 command button presets tied to them. Each Button
 * constant fixes an action, a standard icon constant, a default drawable, a display name and its
 * slots. It builds one SessionCommand from the action when the enum initialises. build turns a
 * constant into a CommandButton with optional per-call changes, and createButton just forwards to
 * it.
 */
package by.a1.mediaplayer.utils

import android.os.Bundle
import androidx.media3.session.CommandButton
import androidx.media3.session.SessionCommand
import androidx.media3.session.R

object MediaSessionCommands {
    const val PLAY = "PLAY"
    const val PAUSE = "PAUSE"
    const val PREVIOUS = "PREVIOUS"
    const val NEXT = "NEXT"
    const val SEEK_BACK = "SEEK_BACK"
    const val SEEK_FORWARD = "SEEK_FORWARD"
    const val CLOSE = "CLOSE"

    /**
     * customAction is public so callers can match an incoming custom command against a constant;
     * the other values stay private and reach the outside only through build.
     */
    enum class Button(
        val customAction: String,
        private val icon: Int,
        private val defaultIconRes: Int,
        private val displayName: String,
        private val slots: IntArray
    ) {
        PREVIOUS_BUTTON(
            customAction = PREVIOUS,
            icon = CommandButton.ICON_PREVIOUS,
            defaultIconRes = R.drawable.media3_icon_previous,
            displayName = "Previous",
            slots = intArrayOf(CommandButton.SLOT_BACK),
        ),
        NEXT_BUTTON(
            customAction = NEXT,
            icon = CommandButton.ICON_NEXT,
            defaultIconRes = R.drawable.media3_icon_next,
            displayName = "Next",
            slots = intArrayOf(CommandButton.SLOT_FORWARD),
        ),
        PLAY_BUTTON(
            customAction = PLAY,
            icon = CommandButton.ICON_PLAY,
            defaultIconRes = R.drawable.media3_icon_play,
            displayName = "Play",
            slots = intArrayOf(CommandButton.SLOT_CENTRAL),
        ),
        PAUSE_BUTTON(
            customAction = PAUSE,
            icon = CommandButton.ICON_PAUSE,
            defaultIconRes = R.drawable.media3_icon_pause,
            displayName = "Pause",
            slots = intArrayOf(CommandButton.SLOT_CENTRAL),
        ),
        CLOSE_BUTTON(
            customAction = CLOSE,
            icon = CommandButton.ICON_STOP,
            defaultIconRes = R.drawable.media3_icon_stop,
            displayName = "Close",
            slots = intArrayOf(CommandButton.SLOT_FORWARD_SECONDARY),
        );

        /**
         * Created once per constant with empty extras, so every button built from the same
         * constant shares this command.
         */
        private val sessionCommand: SessionCommand = SessionCommand(customAction, Bundle.EMPTY)

        fun build(
            iconOverride: Int? = null,
            enabled: Boolean = true,
            slotsOverride: IntArray? = null,
        ): CommandButton {
            val builder = CommandButton.Builder(icon)
                .setDisplayName(displayName)
                .setSessionCommand(sessionCommand)
                .setEnabled(enabled)

            // An override replaces only the custom drawable; the standard icon constant given to
            // the Builder stays, e.g. PLAY_BUTTON.build(iconOverride = x) keeps ICON_PLAY but
            // draws x.
            val resolvedIcon = iconOverride ?: defaultIconRes
            builder.setCustomIconResId(resolvedIcon)

            val finalSlots = slotsOverride ?: slots
            // An empty array, from the constant or the override, skips setSlots so the Builder
            // keeps its own slot default; the spread passes the IntArray as varargs.
            if (finalSlots.isNotEmpty()) builder.setSlots(*finalSlots)

            return builder.build()
        }
    }

    fun createButton(
        button: Button,
        iconOverride: Int? = null,
        enabled: Boolean = true,
        slotsOverride: IntArray? = null,
    ): CommandButton = button.build(iconOverride, enabled, slotsOverride)
}
