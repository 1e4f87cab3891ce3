package by.a1.smartphone.screens

/**
 * Matches items whose generic field is exactly of class [Any].
 */
class RegisterGenericFilter(
    private val getGenericField: (Any) -> Any?,
) : (Any) -> Boolean {

    /**
     * Only plain Any instances match, never subclasses. A null field gives false.
     */
    override fun invoke(it: Any) =
        getGenericField(it)?.javaClass.let { it == Any::class.java }
}
