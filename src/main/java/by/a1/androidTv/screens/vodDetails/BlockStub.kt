/*
 * Content row whose id defaults to blank and whose items default to empty.
 */
package by.a1.androidTv.screens.vodDetails

import by.a1.common.content.base.ContentRow
import com.talnemex.difflist.WithId

data class BlockStub(override val id: String = "", override val items: List<WithId> = emptyList()) :
    ContentRow
