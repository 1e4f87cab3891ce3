/*
 * Identifiable block title, so diff lists can match it by id.
 */
package by.a1.common.features.blocks

import com.talnemex.difflist.WithId

data class BlockTitle(override val id: String, val title: String) : WithId
