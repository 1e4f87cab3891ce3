package by.a1.common.incrementallist

/**
 * Simple state of an [items] list
 */
data class ItemsListState<T>(
    val items: List<T>,
    /**
     * If loading is in progress
     */
    val isLoading: Boolean,
) {
    /**
     * An empty companion lets extensions be declared on ItemsListState.Companion.
     */
    companion object
}
