/*
 * Shows a list of arbitrary objects in a RecyclerView, picking each item's holder by its runtime
 * class. Registrations are indexed once by view type, for creating holders, and by item class, for
 * lookups; the class index grows as subclasses are resolved. showItems swaps the list and lets
 * DiffUtil push the changes here, after which RecyclerView asks for view types, creates holders
 * from the registered layout and binds items by position.
 */
package com.talnemex.difflist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.utils.HeaderSpanSizeLookup

class DiffAdapter(
    holderInfos: List<HolderInfo<*>>
) : RecyclerView.Adapter<TypedViewHolder<*>>() {

    class HolderInfo<T>(
        val create: (View) -> TypedViewHolder<*>,
        @LayoutRes val layoutRes: Int,
        val viewType: Int,
        val fullWidth: Boolean,
        val itemClass: Class<T & Any>,
        private val genericFieldMatcher: ((T) -> Boolean)?
    ) {
        /**
         * Returns false when no matcher was given, so such a holder is picked among several
         * holders of one class only as the fallback.
         */
        @Suppress("UNCHECKED_CAST")
        fun isMatchGenericField(item: Any): Boolean =
            genericFieldMatcher?.invoke(item as T) ?: false
    }

    /**
     * Keyed by view type for onCreateViewHolder; if two entries share a view type, the later one
     * is kept.
     */
    private val typesRegistry = holderInfos.associateBy { it.viewType }
    /**
     * Kept mutable because getItemHolderInfo adds entries for subclasses it has resolved, so later
     * lookups stop at the first step of the walk.
     */
    private val typesByClass = holderInfos.groupBy { it.itemClass }.toMutableMap()

    private var items = emptyList<Any>()

    /**
     * The optional factory may return null, and then DiffCallback compares the two lists.
     */
    fun showItems(newItems: List<Any>, diffCallback: ((oldList: List<Any>, newList: List<Any>) -> DiffUtil.Callback?)? = null) {
        val oldItems = items
        if (oldItems === newItems && newItems !is MutableIterable<*>) {
            // Lists are the same instances and list is immutable. Do nothing.
            // Mutable list considered as changed, because internal list might have been modified
            return
        }

        // Set before the diff is dispatched, so counts and binds triggered by the dispatch already
        // see the new list.
        items = newItems
        val diffCallback = diffCallback?.invoke(oldItems, items) ?: DiffCallback(oldItems, items)
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this)
    }

    fun viewTypesCount(): Int = typesRegistry.size

    fun clean() {
        items = emptyList()
        notifyDataSetChanged()
    }

    /**
     * -1 comes back only for a position outside the current list, since an unmatched class throws
     * instead.
     */
    override fun getItemViewType(position: Int): Int = getItemHolderInfo(position)?.viewType ?: -1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The layout manager must exist by the time the adapter is attached, or this throws.
        val layoutManager = recyclerView.layoutManager ?: throw IllegalStateException("set layout manager before adapter")
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = HeaderSpanSizeLookup(layoutManager, this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypedViewHolder<*> {
        // Reached with an unknown view type, including the -1 from getItemViewType.
        val info = typesRegistry[viewType] ?: throw IllegalStateException("not find holder by view type => $viewType")
        val v = LayoutInflater.from(parent.context).inflate(info.layoutRes, parent, false)
        return info.create(v)
    }

    override fun onBindViewHolder(holder: TypedViewHolder<*>, position: Int) {
        holder.castAndBind(items[position])
    }

    /**
     * Leaves the holder bound, since a cached view may be reattached without a new bind.
     */
    override fun onViewDetachedFromWindow(holder: TypedViewHolder<*>) {
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: TypedViewHolder<*>) {
        holder.unbind()
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int = items.size

    fun isFullWidth(position: Int) = getItemHolderInfo(position)?.fullWidth ?: false

    private fun getItemHolderInfo(position: Int): HolderInfo<*>? {
        val item = items.getOrNull(position)
        return if (item != null) {
            getItemHolderInfoRecursive(item, item.javaClass).also {
                // Caches the result as a one-entry list under the concrete class, only when the
                // matched class has a single holder, so no generic-field matcher is skipped.
                if (typesByClass[item.javaClass] == null && typesByClass[it.itemClass]?.size == 1) {
                    val builtInfo = listOf(it)
                    typesByClass[item.javaClass] = builtInfo
                }
            }
        } else {
            null
        }
    }

    // Walks up the class hierarchy until a registered holder is found
    private fun getItemHolderInfoRecursive(item: Any, clazz: Class<*>): HolderInfo<*> {
        var currentClass: Class<*>? = clazz
        while (currentClass != null) {
            val holderInfos = typesByClass[currentClass]
            if (holderInfos != null) {
                // With several holders for one class, the first whose matcher accepts the item
                // wins, else the last registered; e.g. view types 3 and 5 for one class with
                // neither matcher true gives 5.
                val matchInfo = if (holderInfos.size > 1) {
                    holderInfos.firstOrNull { it.isMatchGenericField(item) }
                        ?: holderInfos.lastOrNull()
                } else {
                    holderInfos.firstOrNull()
                }
                if (matchInfo != null) return matchInfo
            }
            // Only superclasses are walked, so a registration for an interface is never found;
            // running past Object without a hit throws.
            currentClass = currentClass.superclass
        }
        throw classNotSupported(item)
    }

    private fun classNotSupported(item: Any): Throwable =
        IllegalArgumentException("Class not supported: ${item.javaClass.name}")

    companion object {
        // Builds a one-off factory with Unit as the creation context, so holder lambdas receive
        // Unit.
        fun create(build: DiffAdapterFactory.Builder<Unit>.() -> Unit): DiffAdapter =
            DiffAdapterFactory(build = build).createAdapter(Unit)
    }
}
