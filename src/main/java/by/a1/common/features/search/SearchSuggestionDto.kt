/*
 * Holds one string value, which may be null.
 */
package by.a1.common.features.search

class SearchSuggestionDto(val value: String?)
