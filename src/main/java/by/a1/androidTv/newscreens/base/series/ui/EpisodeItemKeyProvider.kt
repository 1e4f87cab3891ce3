/*
 * Builds lazy-list keys by passing the index and items[index] to keyFunction; both properties must
 * be set before the first call.
 */
package by.a1.androidTv.newscreens.base.series.ui

class EpisodeItemKeyProvider : (Int) -> Any {
    lateinit var keyFunction: (Int, Any) -> Any
    lateinit var items: List<Any>
    override fun invoke(index: Int): Any {
        return keyFunction(index, items[index])
    }
}
