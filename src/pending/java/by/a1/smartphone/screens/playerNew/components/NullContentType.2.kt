package by.a1.smartphone.screens.playerNew.components

/**
 * Always returns null, so every item shares one content type.
 */
internal object NullContentType : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
