/*
 * Shows short or long toasts from a Context or a Fragment, using either a string resource id or
 * text. The Fragment versions pass the call on to their host activity.
 */
package by.a1.smartphone.screens.common

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

fun Context.toast(message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.longToast(message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Context.longToast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

/**
 * requireActivity throws IllegalStateException when the fragment is not attached, so call these
 * only while it is attached.
 */
fun Fragment.toast(message: Int) {
    requireActivity().toast(message)
}

fun Fragment.toast(message: CharSequence) {
    requireActivity().toast(message)
}

fun Fragment.longToast(message: Int) {
    requireActivity().longToast(message)
}

fun Fragment.longToast(message: CharSequence) {
    requireActivity().longToast(message)
}
