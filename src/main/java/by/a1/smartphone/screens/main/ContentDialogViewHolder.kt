/*
 * Fills a dialog's views from a content message sent by another device. It shows one of two poster
 * views, the title, a sender line built from a string resource and rendered as HTML, and a fixed
 * description. onUpdate receives each new state together with the Dialog it belongs to. It looks
 * the views up again on every call and keeps no state of its own between updates.
 */
package by.a1.smartphone.screens.main

import android.app.Dialog
import android.view.View
import android.widget.TextView

import androidx.core.text.HtmlCompat

import by.a1.common.api.websocket.model.ContentMessageFromDevice
import by.a1.smartphone.R
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder

import com.google.android.material.textview.MaterialTextView
import com.talnemex.widgets.BaseImageView

class ContentDialogViewHolder(
    private val view: View,
    private val activity: MainActivity
) :
    ScreenDialogsHolder.DialogViewHolder<
            ContentMessageFromDevice>() {

    override fun onUpdate(
        state: ContentMessageFromDevice,
        dialog: Dialog
    ) {

        // The views are looked up on every update rather than cached, so each call works against
        // the view passed at construction.
        val channelPoster =
            view.findViewById<BaseImageView>(
                R.id.posterChannel
            )

        val poster =
            view.findViewById<BaseImageView>(
                R.id.poster
            )

        val title =
            view.findViewById<TextView>(
                R.id.title
            )

        val message =
            view.findViewById<TextView>(
                R.id.message
            )

        val descriptionPlay =
            view.findViewById<TextView>(
                R.id.description
            )

        val actionCancel =
            view.findViewById<MaterialTextView>(
                R.id.action_cancel
            )

        val actionApprove =
            view.findViewById<MaterialTextView>(
                R.id.action_approve
            )

        // Channels use a separate poster view
        if (state.type == "CHANNELS") {

            // Exactly one poster view ends up visible: a type equal to "CHANNELS" (exact,
            // case-sensitive) selects channelPoster, and any other value selects poster.
            poster.visibility =
                View.GONE

            channelPoster.visibility =
                View.VISIBLE

            channelPoster.setImageSource(
                state.poster
            )

        } else {

            channelPoster.visibility =
                View.GONE

            poster.visibility =
                View.VISIBLE

            poster.setImageSource(
                state.poster
            )

        }

        title.text =
            state.title

        // A missing sender or sender name becomes an empty string, so the format argument is never
        // null and the line still renders with a blank name.
        val nameDevice =
            state.deviceSender?.name ?: ""

        val deviceInfoMessage =
            activity.getString(
                R.string.message_devise_info,
                nameDevice
            )

        // Legacy HTML parsing turns markup in the formatted resource string into styled text
        // instead of showing the tags literally.
        message.text =
            HtmlCompat.fromHtml(
                deviceInfoMessage,
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )

        descriptionPlay.text =
            activity.getString(
                R.string.message_end_current_player
            )

        // Each onUpdate replaces both listeners, so a click always dismisses the dialog passed in
        // the most recent update.
        actionCancel.setOnClickListener {
            dialog.dismiss()
        }

        actionApprove.setOnClickListener {
            dialog.dismiss()
        }
    }
}
