package by.a1.androidTv.screens.payments.ui

class ItemsIndexedKey(
    val items: List<*>,
) : Function1<Int, Any?> {
    /**
     * Throws IndexOutOfBoundsException for an index outside items; otherwise the result is always
     * null.
     */
    fun itemAt(index: Int): Any? {
        // Only the index lookup is performed; no value is provided.
        items[index]
        return null
    }

    override fun invoke(index: Int): Any? = itemAt(index)
}
