package by.a1.common.content.filters.items

import android.os.Parcelable

import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.content.filters.items.CollectionFilter.OptionsGroup
import by.a1.common.content.filters.items.CollectionFilter.Quick
import by.a1.common.features.difflist.WithId

import java.io.Serializable

import kotlin.math.sign

import kotlinx.parcelize.Parcelize

@Parcelize
data class CollectionFiltersItem(
    override val id: String = "",
    val filters: List<CollectionFilter> = emptyList()
) : WithId, Serializable, Parcelable {

    /**
     * Returns the linked copy of the group, whose options are narrowed by the selection in its
     * paired bound group, or the passed group itself when it has no link.
     */
    fun getGroup(group: OptionsGroup): OptionsGroup {
        return linkedFilters.getGroupIfLinked(group) ?: group
    }

    fun isLinked(group: OptionsGroup): Boolean {
        return linkedFilters.isLinked(group)
    }

    fun hasQuickFilters() = filters.any { it is Quick }
    fun hasGroupFilters() = filters.any { it is OptionsGroup }
    /**
     * A Quick counts only when its own flag is set; an OptionsGroup counts by its own isSelected,
     * which filterOptions also uses to decide whether to narrow the paired group.
     */
    fun hasQuickSelection() = filters.any { it is Quick && it.isSelected }
    fun hasGroupSelection() = filters.any { it is OptionsGroup && it.isSelected }
    fun hasSelection() = hasQuickSelection() || hasGroupSelection()
    val quickFilters = filters.filterIsInstance<Quick>()
    val groupFilters = filters.filterIsInstance<OptionsGroup>()
    /**
     * Must stay declared after quickFilters and groupFilters: the LinkedFilters constructor reads
     * groupFilters, so moving it above would run link detection on an uninitialised list. It is a
     * body property, so every copy() rebuilds the links from the new selection.
     */
    private var linkedFilters: LinkedFilters = LinkedFilters()

    /**
     * Toggles only the Quick whose id matches and returns a new item; an unknown id yields an
     * equal copy with the same filters.
     */
    fun onQuickFilterClick(clickedId: String): CollectionFiltersItem {
        val updated = filters.map { filter ->
            if (filter !is Quick) return@map filter
            if (filter.id == clickedId) filter.copy(isSelected = !filter.isSelected)
            else filter
        }
        return copy(filters = updated)
    }

    /**
     * Toggle rules use the passed group's multiSelection flag: with {A} selected, clicking A gives
     * {}, clicking B gives {A, B} in a multi-selection group and {B} otherwise.
     */
    fun onGroupOptionClick(group: OptionsGroup, option: FilterOption): CollectionFiltersItem {
        val updated = filters.map { filter ->
            if (filter.id == group.id && filter is OptionsGroup) {
                filter.copy(selectedOptions = filter.selectedOptions.run {
                    when {
                        contains(option) -> minus(option)
                        group.multiSelection -> plus(option)
                        else -> setOf(option)
                    }
                })
            }
            else filter
        }
        return copy(filters = updated)
    }

    /**
     * Replaces the group's whole selection with the given set, unlike the per-option toggling
     * above; filters with a different id are kept as they are.
     */
    fun applyGroupOption(group: OptionsGroup, options: Set<FilterOption>): CollectionFiltersItem {
        val updated = filters.map { filter ->
            if (filter.id == group.id && filter is OptionsGroup) {
                filter.copy(selectedOptions = options)
            }
            else filter
        }
        return copy(filters = updated)
    }

    fun isOneItemInQuickFiltersSelectedAndIsCurrent(currentFilterId: String): Boolean {
        val selected = kotlin.run {
            val result = arrayListOf<CollectionFilter.Quick>()
            quickFilters.forEach {
                if (it.isSelected) {
                    result.add(it)
                }
            }
            result
        }
        // True only when exactly one quick filter is selected and it is the given one; zero or
        // several selected give false.
        return selected.size == 1 && selected.first().id == currentFilterId
    }

    fun clearSelection(
        resetQuick: Boolean = true,
        resetGroups: Boolean = true,
    ): CollectionFiltersItem {
        // Returns the same instance when nothing is selected, so callers can compare by reference
        // to skip updates.
        if (!filters.any { it.isSelected }) return this

        val reset = filters.mapNotNull { filter ->
            when (filter) {
                is Quick -> if (resetQuick) filter.copy(isSelected = false) else filter
                is OptionsGroup -> if (resetGroups) filter.copy(selectedOptions = emptySet()) else filter
                else -> null
            }
        }
        return copy(filters = reset)
    }

    fun clearSelectionOnGroup(group: CollectionFilter.OptionsGroup): CollectionFiltersItem {
        val reset = groupFilters.map {
            if (it.id == group.id) {
                it.copy(selectedOptions = emptySet())
            } else {
                it
            }
        }
        // The list is rebuilt as quick filters followed by group filters, so the original
        // interleaving of the two kinds is not kept.
        return copy(filters = quickFilters + reset)
    }

    fun toChannelsFilter(): Map<String, String> {
        // associate keeps the last filter when two have the same id.
        return filters
            .filter { it.id in EpgFiltersGroups.valuesList }
            .associate { it.id to it.apiFilterValue }
    }

    fun buildApiParams(): Map<String, String> {
        // тут может быть два и больше кейса:
        // 1: bund=1,2
        // 2: bund__gt=1 + bund__lt=2
        // 3: bund=1 + bund__lt=2 + bund__le__eq=5
        return filters
            .groupBy({ it.apiFilterParam }, { it.apiFilterValue })
            .mapValues { entry -> entry.value.filter { it.isNotBlank() } }
            .filterValues { it.isNotEmpty() }
            .mapValues { entry -> entry.value.joinToString(",") }
    }

    /**
     * Pairs two single-selection groups into a lower and an upper bound, so that a choice in one
     * restricts the options offered by the other.
     */
    inner class LinkedFilters {
        private val linksMap: MutableMap<String, LinkedFiltersDesc> = mutableMapOf()

        init {
            // Detection must run first: filterOptionsForLinkedGroups only rewrites entries already
            // placed in linksMap.
            detectLinkedGroups()
            filterOptionsForLinkedGroups()
        }

        @Suppress("NestedBlockDepth")
        private fun detectLinkedGroups() {
            val LESS_KEY = "lt"
            val GREAT_KEY = "gt"
            val EQUALS_KEY = "eq"

            // Each matching group is tagged by command prefix: gt marks the lower bound, lt the
            // upper, and a command that contains eq lets the bound include equal values. For
            // example, if apiKeyPattern gives key bund with commands gt and lt, the two groups are
            // paired under bund. Only keys with exactly two tagged groups become links.
            groupFilters
                .filter { !it.multiSelection }
                .mapNotNull { group ->
                    CollectionFilter.OptionsGroup.apiKeyPattern.find(group.apiFilterParam)?.run {
                        val key = groupValues[1]
                        val command = groupValues[2]

                        val isFirst = command.startsWith(GREAT_KEY)
                        val isSecond = command.startsWith(LESS_KEY)

                        if (isFirst || isSecond) key to Triple(isFirst, group, command.contains(EQUALS_KEY))
                        else null
                    }
                }
                .groupBy({ it.first }, { it.second })
                .filterValues { it.size == 2 }
                .mapValues { groups -> // [(isFirst, group, withEqual[opt]), (isFirst, group, withEqual[opt])]
                    val isFirst = groups.value[0].first
                    // Orders the pair so that index 0 being the gt group or not does not matter:
                    // first is taken as the lower and second as the upper bound.
                    val first = groups.value[if (isFirst) 0 else 1]
                    val second = groups.value[if (isFirst) 1 else 0]
                    LinkedFiltersDesc(
                        lowerBound = first.second,
                        lowerWithEqual = first.third,
                        lowerInitial = first.second,
                        upperBound = second.second,
                        upperWithEqual = second.third,
                        upperInitial = second.second
                    )
                }
                .forEach { linksMap[it.key] = it.value }
        }

        private fun filterOptionsForLinkedGroups() {
            val headIds = mutableSetOf<String>()

            groupFilters.forEach { group ->
                if (headIds.contains(group.groupKey)) return@forEach
                val desc = linksMap[group.groupKey] ?: return@forEach

                // Both bounds are filtered from the same unchanged desc, so each side is narrowed
                // by the other side's original selection. The upper keeps options above the lower
                // selection (sign 1, plus 0 when equal is allowed); the lower keeps options below
                // the upper selection (sign -1, plus 0).
                linksMap[group.groupKey] = desc.copy(
                    upperBound = filterOptions(
                        group = desc.lowerBound,
                        target = desc.upperBound,
                        nums = setOfNotNull(1, 0.takeIf { desc.upperWithEqual }),
                        initialTarget = desc.upperInitial
                    ),
                    lowerBound = filterOptions(
                        group = desc.upperBound,
                        target = desc.lowerBound,
                        nums = setOfNotNull(-1, 0.takeIf { desc.lowerWithEqual }),
                        initialTarget = desc.lowerInitial
                    )
                )

                headIds.add(group.groupKey)
            }
        }

        private fun filterOptions(
            group: OptionsGroup,
            target: OptionsGroup,
            nums: Set<Int>,
            initialTarget: OptionsGroup
        ): OptionsGroup {
            // With no selection in the source group, the target keeps its full initial options.
            if (!group.isSelected) return initialTarget

            // Only the first selected option is compared, which is enough because linked groups
            // are single-selection.
            val value = group.selectedOptions.elementAtOrNull(0)?.value

            val filteredOptions = target.options.filter {
                when (value == null) {
                    true -> true
                    else -> {
                        val optionNum = it.value.toDoubleOrNull()
                        val selectedNum = value?.toDoubleOrNull()
                        // Numeric comparison when both values parse as doubles, otherwise string
                        // order: with "10" selected and options "5", "10", "20", nums {1} keeps
                        // "20" and nums {1, 0} keeps "10" and "20".
                        if (optionNum != null && selectedNum != null) optionNum.compareTo(selectedNum).sign in nums
                        else it.value.compareTo(value).sign in nums
                    }
                }
            }

            return target.copy(options = filteredOptions)
        }

        @Suppress("NestedBlockDepth")
        fun getGroupIfLinked(group: OptionsGroup): OptionsGroup? {
            // Returns whichever stored bound has the same id as the passed group; null when the
            // key is not linked or neither id matches.
            linksMap[group.groupKey]?.run {
                if (lowerBound.id == group.id) return lowerBound
                if (upperBound.id == group.id) return upperBound
            }
            return null
        }

        fun isLinked(group: OptionsGroup): Boolean {
            return linksMap.keys.contains(group.groupKey)
        }
    }

    /**
     * The initial fields keep the unfiltered groups so that filterOptions can return them when the
     * other bound has no selection.
     */
    data class LinkedFiltersDesc(
        val lowerBound: OptionsGroup,
        val lowerWithEqual: Boolean,
        val lowerInitial: OptionsGroup,
        val upperBound: OptionsGroup,
        val upperWithEqual: Boolean,
        val upperInitial: OptionsGroup
    )
}
