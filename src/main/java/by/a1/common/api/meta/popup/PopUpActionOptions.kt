/*
 * Parcelable id and title pair, both optional, used as a survey action's choices.
 */
package by.a1.common.api.meta.popup

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class PopUpActionOptions(
    val id: String? = null,
    val title: String? = null,
) : Parcelable
