package by.a1.common.features.selection

/**
 * Represents a group of items by [seasonNum].
 *
 * @property seasonNum number of the TV season
 */
data class Season(
    val seasonNum: Int
) : ItemsGroupType()
