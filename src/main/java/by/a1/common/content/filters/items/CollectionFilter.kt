/*
 * Models selectable content filters as a closed set of variants, each exposing an id, a display
 * name and the query parameter name and value to send. Quick filters send their id only while
 * selected, option groups join their selected option values with commas, and Clean is a fixed
 * empty variant. fromDto turns the two DTO kinds into Quick or OptionsGroup.
 */
package by.a1.common.content.filters.items

import android.os.Parcel
import android.os.Parcelable
import by.a1.common.content.filters.dto.FilterDto
import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.features.difflist.WithId
import java.io.Serializable
import kotlinx.parcelize.Parcelize

sealed class CollectionFilter : WithId, Serializable, Parcelable {

    abstract override val id: String

    abstract val name: String

    abstract val apiFilterParam: String

    abstract val apiFilterValue: String

    abstract val isSelected: Boolean

    @Parcelize
    data class Quick(
        override val id: String,
        override val isSelected: Boolean = false,
        override val name: String
    ) : CollectionFilter() {

        /**
         * Every Quick filter shares this parameter name; only the value changes with selection.
         */
        override val apiFilterParam: String = "filter[quick_filter_ids_include]"

        override val apiFilterValue: String
            get() = if (isSelected) id else ""
    }

    @Parcelize
    data class OptionsGroup(
        override val id: String,
        override val name: String,
        val multiSelection: Boolean,
        override val apiFilterParam: String,
        val options: List<FilterOption>,
        val selectedOptions: Set<FilterOption> = emptySet(),
    ) : CollectionFilter(), Parcelable {
        companion object {
            /**
             * The first group is lazy and stops at the earliest underscore, so
             * "filter[genre_ids_include]" yields "genre" and "ids_include".
             */
            val apiKeyPattern = "\\w+\\[(.*?)_(.*?)\\]".toRegex()
        }

        // First capture group of a param like "filter[group_key]", or the whole param if it doesn't match
        val groupKey: String = apiKeyPattern.find(apiFilterParam)?.groupValues?.get(1) ?: apiFilterParam

        /**
         * Selection comes only from selectedOptions, so the default empty set means unselected.
         */
        override val isSelected: Boolean
            get() = selectedOptions.isNotEmpty()

        /**
         * Options with values "a" and "b" give "a,b"; an empty set gives "".
         */
        override val apiFilterValue: String
            get() = selectedOptions.joinToString(",") { it.value }
    }

    @Parcelize
    object Clean : CollectionFilter() {
        override val id: String = "clean"
        override val name: String = ""
        override val apiFilterParam: String = ""
        override val apiFilterValue: String = ""
        override val isSelected: Boolean = false
    }

    companion object {
        fun fromDto(dto: FilterDto): CollectionFilter = when (dto) {
            is FilterDto.Group -> CollectionFilter.OptionsGroup(dto.id, dto.name, dto.multiselect, "filter[${dto.apiFilterParam}]", dto.options)
            is FilterDto.Quick -> CollectionFilter.Quick(dto.slug ?: dto.id, false, dto.name)
        }
    }
}
