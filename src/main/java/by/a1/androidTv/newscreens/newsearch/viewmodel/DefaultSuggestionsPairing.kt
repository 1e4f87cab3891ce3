/*
 * Pairs the default filters with the default suggestion strings, passing both through unchanged as
 * one value.
 */
package by.a1.androidTv.newscreens.newsearch.viewmodel

import by.a1.common.content.filters.items.CollectionFiltersItem

internal suspend fun pairDefaultSuggestions(
    defaultFilters: CollectionFiltersItem,
    defaultSuggestions: List<String>
): Pair<CollectionFiltersItem, List<String>> {
    return defaultFilters to defaultSuggestions
}
