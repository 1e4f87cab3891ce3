package com.talnemex.analytics

import android.os.Parcelable

import com.google.gson.Gson

import java.io.Serializable

import kotlinx.parcelize.Parcelize

@Parcelize
data class AnalyticEvent(
    val category: Category,
    val tag: String,
    val attributes: HashMap<String, Serializable>
) : Parcelable {

    /**
     * Serialized once, on first access; null if Gson throws, so callers must handle a missing JSON
     * string.
     */
    val attributesJson: String? by lazy {
        try {
            Gson().toJson(attributes)
        } catch (e: Exception) {
            null
        }
    }

    /** The older trackers' name of [attributesJson]. */
    val json: String? get() = attributesJson

    /** The older receivers' event fields: the category, the tag as the action, the attributes' JSON as the label. */
    fun category() = category

    fun action() = tag

    fun label() = attributesJson
}
