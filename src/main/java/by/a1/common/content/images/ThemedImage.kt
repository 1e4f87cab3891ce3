/*
 * Picks the image for the current theme; the light theme uses only the light image, while the dark
 * theme falls back to the light image when no dark one is set.
 */
package by.a1.common.content.images

import android.os.Parcelable
import androidx.compose.runtime.Immutable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Immutable
@Parcelize
data class ThemedImage(
    private val imageLightTheme: Image? = null,
    private val imageDarkTheme: Image? = null
) : Serializable, Parcelable {

    fun getImage(isLightTheme: Boolean): Image? = if (isLightTheme) {
        imageLightTheme
    } else {
        imageDarkTheme ?: imageLightTheme
    }
}
