/*
 * Base view holder that keeps the last bound item and forwards clicks on the whole row to an
 * optional listener. castAndBind stores the item before it calls bind, so onClick can pass that
 * item together with getTransitedViewList's views. Before any bind, a click does nothing.
 */
package com.talnemex.difflist

import android.content.Context
import android.content.res.Resources
import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class TypedViewHolder<T>(
    itemView: View,
    private val transitedItemClickListener: TransitedItemClickListener<in T>? = null
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Adapts a plain callback into a listener that ignores the views; a null callback leaves the
     * row without a click handler.
     */
    constructor(itemView: View, onItemClick: ((T) -> Unit)? = null) : this(
        itemView,
        onItemClick?.let { f: (T) -> Unit ->
            object : TransitedItemClickListener<T> {
                override fun onClick(item: T, transitedViews: List<View>) {
                    f(item)
                }
            }
        }
    )

    /**
     * The cast chooses the listener constructor, since a bare null would match both constructors.
     */
    constructor(itemView: View) : this(itemView, null as TransitedItemClickListener<in T>?)

    init {
        if (transitedItemClickListener != null) {
            itemView.setOnClickListener { onClick() }
        }
    }

    protected val resources: Resources
        get() = itemView.resources

    protected val context: Context
        get() = itemView.context

    var item: T? = null
        private set

    @Suppress("UNCHECKED_CAST")
    fun castAndBind(item: Any) {
        this.item = item as T
        bind(item)
    }

    protected abstract fun bind(item: T)

    open fun onClick() {
        item?.let { item -> transitedItemClickListener?.onClick(item, getTransitedViewList()) }
    }

    open fun getTransitedViewList(): List<View> = emptyList()

    open fun unbind() = Unit
}
