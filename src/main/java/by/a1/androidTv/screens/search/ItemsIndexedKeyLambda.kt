package by.a1.androidTv.screens.search

/**
 * Ключ элемента сетки по его индексу.
 */
class ItemsIndexedKeyLambda<T>(
    private val key: (index: Int, item: T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException before key is called.
     */
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
