/*
 * Key function that yields null for any item it receives.
 */
package by.a1.smartphone.screens.playerNew.components.options

private object GridItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
