package com.talnemex.recommendations

import com.talnemex.widgets.IImageBase

import java.io.Serializable

/**
 * Represents api of the item that can be displayed on the Home screen
 */
data class HomeScreenRecommendationItem(
        /**
         * Id of the item
         */
        val id: String,

        /**
         * Name of the item
         */
        val name: String,

        /**
         * Type of the item (see [Type])
         */
        val type: HomeScreenRecommendationItem.Type,

        /**
         * Description of the item. Can be empty
         */
        val description: String,

        /**
         * App logo for the item. Can be null
         */
        val logo: IImageBase?,

        /**
         * Preview of the item. Can be null
         */
        val preview: IImageBase?,

        /**
         * Deeplink path of the item
         */
        val deeplinkPath: String,

        /**
         * Duration of the item
         */
        val durationMs: Long?,

        /**
         * Production year of the item
         */
        val productionYear: Int?,
        /**
         * Rating of the item
         */
        val rating: Float?,

        /**
         * Epg id of the item. By default set to the [id]
         */
        val epgId: String = id) : Serializable {

    /**
     * Returns true if current item is Live TV
     */
    val isLive: Boolean
        get() = type == HomeScreenRecommendationItem.Type.CHANNEL

    /**
     * Represents type of the recommendation item
     */
    enum class Type private constructor(val value: String) {
        /**
         * Live TV item type
         */
        CHANNEL("channel"),
        /**
         * Movie item type
         */
        MOVIE("movie"),
        /**
         * Episode item type
         */
        EPISODE("episode"),
        /**
         * Series item type
         */
        SERIES("series"),
        /**
         * Default unknown item type
         */
        UNKNOWN("");


        companion object {

            /**
             * Parses [Type] by type text value
             */
            fun parse(text: String): HomeScreenRecommendationItem.Type {
                // Matches value exactly and case-sensitively; text that matches no constant yields
                // UNKNOWN instead of throwing.
                return values().find { it.value == text } ?: UNKNOWN
            }
        }
    }

    /**
     * Holds the Java serialization version of the item.
     */
    companion object {
        /**
         * Keep this unchanged unless the serialized form is meant to become incompatible;
         * previously serialized items are read against this value.
         */
        private val serialVersionUID = 1341525234L
    }
}
