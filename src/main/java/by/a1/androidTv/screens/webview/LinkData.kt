/*
 * Parcelable holder of the URL string that the web view screen loads.
 */
package by.a1.androidTv.screens.webview

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LinkData(val link: String): Parcelable
