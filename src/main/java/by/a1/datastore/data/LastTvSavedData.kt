/*
 * Holds a nullable group id and channel id under snake_case JSON keys, parcelable through
 * Parcelize.
 */
package by.a1.datastore.data

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class LastTvSavedData(
    @SerializedName("group_id")
    val groupId: String? = null,
    @SerializedName("channel_id")
    val channelId: String? = null
) : Parcelable
