/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.talnemex.smartphone.features.filters.dialog

private object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
