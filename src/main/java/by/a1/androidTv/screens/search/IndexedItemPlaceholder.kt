package by.a1.androidTv.screens.search

private class IndexedItemPlaceholder(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // No content type is given; the item is only read
        items[index]
        // An out-of-range index throws before reaching this null.
        return null
    }
}
