/*
 * A function object that ignores its argument and always returns null.
 */
package by.a1.smartphone.screens.playerNew.components

internal object NullContentType : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
