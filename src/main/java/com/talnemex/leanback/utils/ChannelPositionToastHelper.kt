/*
 * Shows a channel position number as a full-screen, long-duration toast built from a custom
 * layout, and can hide it. One toast is created lazily from the application context and then
 * reused, so each showPosition call replaces its text and shows the same toast again.
 */
package com.talnemex.leanback.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import by.a1.common.TvApplication
import com.talnemex.leanback.R

object ChannelPositionToastHelper {

    private val toast: Toast? by lazy { createToast() }

    fun showPosition(position: Int) {
        toast?.run {
            setMessage(position.toString())
            show()
        }
    }

    fun hidePosition() {
        toast?.cancel()
    }

    internal fun createToast(): Toast? {
        val context = TvApplication.instance.applicationContext
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val toast = Toast(context)
        toast.setGravity(Gravity.FILL, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        toast.view = inflater.inflate(R.layout.channel_position_toast, null)
        return toast
    }

    /**
     * If the toast has no view, or the layout has no view with the text id, the message is dropped
     * without error.
     */
    private fun Toast.setMessage(message: String) {
        view?.let {
            val textView = it.findViewById<TextView>(R.id.text)
            textView?.setText(message)
        }
    }
}
