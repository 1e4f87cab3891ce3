package by.a1.common.content.filters.items

import by.a1.common.content.filters.dto.FilterOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The filters dialog's picks: what a tap on an option, a group reset and a quick filter do. */
class CollectionFiltersItemTest {
    private val drama = FilterOption("Drama", "g-drama")
    private val action = FilterOption("Action", "g-action")
    private val genre = CollectionFilter.OptionsGroup("f-genre", "Genre", true, "filter[genres_id_in]", listOf(drama, action))
    private val year = CollectionFilter.OptionsGroup("f-year", "Year", false, "filter[production_year_in]",
        listOf(FilterOption("2021", "2021"), FilterOption("2022", "2022")))
    private val new = CollectionFilter.Quick("new", name = "New")
    private val item = CollectionFiltersItem("1", listOf(new, genre, year))

    private fun CollectionFiltersItem.picked(id: String) = groupFilters.single { it.id == id }.selectedOptions

    @Test
    fun aMultiSelectionGroupAddsAndATapOnAPickedOptionTakesItBack() {
        val both = item.onGroupOptionClick(genre, drama).onGroupOptionClick(genre, action)
        assertEquals(setOf(drama, action), both.picked("f-genre"))
        assertTrue(both.hasGroupSelection())
        assertEquals(setOf(action), both.onGroupOptionClick(genre, drama).picked("f-genre"))
    }

    @Test
    fun aSingleSelectionGroupKeepsOnlyTheLastPick() {
        val picked = item.onGroupOptionClick(year, year.options[0]).onGroupOptionClick(year, year.options[1])
        assertEquals(setOf(year.options[1]), picked.picked("f-year"))
        assertEquals(emptySet<FilterOption>(), picked.picked("f-genre"))
    }

    @Test
    fun resettingAGroupClearsOnlyThatGroupAndQuickFiltersCountApart() {
        val picked = item.onGroupOptionClick(genre, drama).onGroupOptionClick(year, year.options[0]).onQuickFilterClick("new")
        val reset = picked.clearSelectionOnGroup(genre)
        assertEquals(emptySet<FilterOption>(), reset.picked("f-genre"))
        assertEquals(setOf(year.options[0]), reset.picked("f-year"))
        assertTrue(reset.hasQuickSelection())

        val quickOnly = item.onQuickFilterClick("new")
        assertTrue(quickOnly.hasSelection())
        assertFalse(quickOnly.hasGroupSelection())
        assertFalse(picked.clearSelection().hasSelection())
    }

    @Test
    fun aPickedLowerBoundLeavesTheUpperBoundOnlyTheValuesFromItUpComparedAsNumbers() {
        val ratings = (5..10).map { FilterOption("$it", "$it") }
        val from = CollectionFilter.OptionsGroup("f-from", "From", false, "filter[rating_gteq]", ratings)
        val to = CollectionFilter.OptionsGroup("f-to", "To", false, "filter[rating_lteq]", ratings)
        val picked = CollectionFiltersItem("2", listOf(from, to)).onGroupOptionClick(from, ratings[2])
        assertEquals(ratings.drop(2), picked.getGroup(to).options)
    }
}
