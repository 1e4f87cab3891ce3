/*
 * A titled detail row whose list id is its title followed by its value.
 */
package by.a1.common.content.contentDetails

import com.talnemex.difflist.WithId

data class InfoDetailItem(
    val title: String,
    val value: String,
) : WithId {
    override val id = title + value
}
