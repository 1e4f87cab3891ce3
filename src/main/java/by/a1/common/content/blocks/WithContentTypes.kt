/*
 * Lets a type expose the list of content types it covers.
 */
package by.a1.common.content.blocks

import by.a1.common.content.ContentType

interface WithContentTypes {
    val contentTypes: List<ContentType>
}
