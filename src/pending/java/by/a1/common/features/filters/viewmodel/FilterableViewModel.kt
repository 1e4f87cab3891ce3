package by.a1.common.features.filters.viewmodel

/**
 * Marker interface with no members; implementing it adds no behaviour.
 */
interface FilterableViewModel
