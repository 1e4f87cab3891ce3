/*
 * Returns null for any item, so no list item gets a content type of its own.
 */
package com.talnemex.smartphone.screens.programDetails

private object NoContentType : (Any) -> Nothing? {
    override operator fun invoke(item: Any) = null
}
