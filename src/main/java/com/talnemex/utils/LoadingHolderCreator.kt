/*
 * A stateless singleton that wraps a given view in a StubViewHolder typed for LoadingItem, with no
 * callbacks attached.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.difflist.utils.StubViewHolder
import by.a1.common.content.base.LoadingItem

internal object LoadingHolderCreator : (Unit, @JvmSuppressWildcards View) -> StubViewHolder<LoadingItem> {

    override fun invoke(receiver: Unit, view: View) = StubViewHolder<LoadingItem>(view)
}
