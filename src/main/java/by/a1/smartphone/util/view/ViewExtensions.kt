/*
 * Keeps one Updater per progress indicator by storing it in the view's tag. The file also has
 * helpers that hide the keyboard before showing dialogs from a fragment, and one that makes
 * toolbar titles scroll as a marquee.
 */
package by.a1.smartphone.util.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import by.a1.common.R
import com.google.android.material.progressindicator.LinearProgressIndicator
import androidx.core.view.children
import com.talnemex.kotlin.extensions.view.hideKeyboard
import java.util.Date

fun LinearProgressIndicator.startUpdateTimeLine(startMs: Date?, endMs: Date?) {
    val updater = getUpdater()
    updater.updateTime(startMs?.time, endMs?.time)
    updater.startUpdating()
}

fun LinearProgressIndicator.stopUpdateTimeLine() {
    // Stopping never creates an Updater: the window is cleared and then the loop is cancelled.
    val updater = tag as? Updater
    updater?.updateTime(null, null)
    updater?.stopUpdating()
}

fun LinearProgressIndicator.getUpdater(): Updater {
    // A tag holding anything other than an Updater is replaced by a new one.
    return (tag as? Updater) ?: setTimelineUpdater()
}

fun LinearProgressIndicator.setTimelineUpdater(): Updater {
    val updater = Updater(this)
    tag = updater
    (parent as View?)?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            updater.startUpdating()
        }

        override fun onViewDetachedFromWindow(v: View) {
            updater.stopUpdating()
        }
    })

    return updater
}

fun Fragment.showErrorDialog(context: Context, errorMessage: String) {
    view?.hideKeyboard()
    AlertDialog.Builder(context).apply {
    setCancelable(true)
    setTitle(R.string.error)
    setMessage(errorMessage.trim())
    create()
    }
        .show()
        .window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.alert_dialog_with_insets))
}

fun Fragment.showDialog(fragment: DialogFragment, tag: String) {
    val fm = childFragmentManager
    // Checking the tag first keeps the same dialog from being shown twice.
    if (fm.findFragmentByTag(tag) == null) {
        view?.hideKeyboard()
        fragment.show(fm, tag)
    }
}

fun Toolbar.setTitleMarquee() {
    // Only direct TextView children of the toolbar are changed.
    children.forEach {
        if (it is TextView) {
            setMarquee(it)
        }
    }
}

private fun setMarquee(widget: TextView) {
    widget.ellipsize = TextUtils.TruncateAt.MARQUEE
    // A marquee only scrolls while the view is selected, and a repeat limit of -1 repeats it
    // forever.
    widget.isSelected = true
    widget.marqueeRepeatLimit = -1
}
