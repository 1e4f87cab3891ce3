package by.a1.androidTv.screens.search

/**
 * Тип содержимого элемента сетки: у всех элементов он не задан.
 */
class ItemsIndexedContentTypeLambda<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Read only so an out-of-range index throws here, as in the key lambda.
        items[index]
        return null
    }
}
