/*
 * View holder that binds nothing and keeps only the optional click forwarding of its base.
 */
package com.talnemex.difflist.utils

import android.view.View

import com.talnemex.difflist.TypedViewHolder

class StubViewHolder<T>(itemView: View, onClick: ((T) -> Unit)? = null) : TypedViewHolder<T>(itemView, onClick) {
    override fun bind(item: T) = Unit
}
