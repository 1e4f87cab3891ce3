/*
 * Describes a home screen recommendation channel, whose kind is a ChannelType matched to a string
 * value.
 */
package com.talnemex.recommendations

import com.talnemex.widgets.IImageBase

data class HomeScreenRecommendationChannelItem(
    val apiId: String,
    val name: String?,
    val type: ChannelType,
    val logo: IImageBase?
) {

    enum class ChannelType(val value: String) {
        WITH_CHANNELS("tv_channels"),
        WITH_MOVIES("movies"),
        WITH_SERIES("series"),
        UNKNOWN("");

        companion object {
            /**
             * Only an exact match counts, so unrecognized text, including different casing, yields
             * UNKNOWN.
             */
            fun parse(text: String) =
                values().firstOrNull { it.value == text } ?: UNKNOWN
        }
    }
}
