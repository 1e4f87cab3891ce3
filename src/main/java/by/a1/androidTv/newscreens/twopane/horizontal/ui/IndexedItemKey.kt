package by.a1.androidTv.newscreens.twopane.horizontal.ui

private class IndexedItemKey(private val items: List<Any?>) : (Int) -> Any? {
    fun keyAt(index: Int): Any? {
        // The item is read only to check the index; the result is always null.
        items[index]
        return null
    }

    /**
     * Lets the class be passed where an (Int) -> Any? function is expected.
     */
    override operator fun invoke(index: Int): Any? {
        return keyAt(index)
    }
}
