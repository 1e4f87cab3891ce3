/*
 * Describes a recommendation channel row built from a collection, with its kind parsed from a
 * string code.
 */
package by.a1.common.content.hometvscreenrecommendations.data

data class HomeScreenRecommendationChannelItem(
    override val id: String,
    override val name: String?,
    override val description: String?,
    override val contentUrl: String?,
    val type: ChannelType,
    val logo: String?,
    val collectionId: String?,
    val itemsLimit: Int,
) : HomeScreenRecommendationBaseItem() {

    /**
     * Set once at construction and left out of equals, hashCode and toString; only channel
     * collections give true, while movie, series and unknown ones give false.
     */
    val isChannel: Boolean = type == ChannelType.COLLECTION_WITH_CHANNELS

    enum class ChannelType(val value: String) {
        COLLECTION_WITH_CHANNELS("collection_channels"),
        COLLECTION_WITH_MOVIES("collection_movies"),
        COLLECTION_WITH_SERIES("collection_series"),
        UNKNOWN("");

        companion object {
            /**
             * Needs an exact match on the code, so any unmatched text, such as "collection_music",
             * falls back to UNKNOWN instead of throwing.
             */
            fun parse(text: String) =
                entries.firstOrNull { it.value == text } ?: UNKNOWN
        }
    }
}
