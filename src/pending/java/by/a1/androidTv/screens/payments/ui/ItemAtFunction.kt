package by.a1.androidTv.screens.payments.ui

// Maps an index to the value the indexed function gives for the item at that index.
class ItemAtFunction(private val content: Function2<Int, PaymentSelectionItem, Any>,
                     private val items: List<PaymentSelectionItem>) : Function1<Int, Any> {
    /**
     * An index outside items throws IndexOutOfBoundsException before content is called.
     */
    fun itemAt(idx: Int): Any = content(idx, items[idx])

    override fun invoke(p1: Int): Any = itemAt(p1)
}
