/*
 * Content-type selector that ignores its argument and returns null for every input.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

private object NullContentTypeKey : (Any?) -> Any? {
    override fun invoke(product: Any?): Any? = null
}
