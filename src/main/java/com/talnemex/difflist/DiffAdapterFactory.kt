/*
 * Collects holder registrations through a builder and turns them into DiffAdapter instances and a
 * matching recycled-view pool. The build lambda runs once when the factory is constructed, and
 * each register call appends a RawHolderInfo whose view type is its position in the list.
 * createAdapter binds every raw entry to a given creation context, while createRecycledViewPool
 * caps pool sizes per view type. Because view types come from registration order, every adapter
 * from one factory and its pool use the same view-type numbering.
 */
package com.talnemex.difflist

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class DiffAdapterFactory<AdapterCreationContext>(
    defaultMaxRecycledViewCount: Int? = null,
    build: Builder<AdapterCreationContext>.() -> Unit
) {
    /**
     * defaultMaxRecycledViewCount fills the maxRecycledViewsCount argument of every register
     * overload when the caller omits it.
     */
    class Builder<AdapterCreationContext>(val defaultMaxRecycledViewCount: Int? = null) {
        internal val typesRegistry = ArrayList<RawHolderInfo<AdapterCreationContext, *>>()

        /**
         * Registers a holder without a generic-field matcher, for callers that pass the Class
         * explicitly.
         */
        fun <T : Any> register(
            clazz: Class<T>,
            @LayoutRes layoutRes: Int,
            maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
            fullWidth: Boolean = false,
            createHolder: (context: AdapterCreationContext, View) -> TypedViewHolder<T>
        ) = register(
            clazz,
            layoutRes,
            maxRecycledViewsCount,
            fullWidth,
            createHolder,
            null
        )

        /**
         * The reified type argument supplies the item class, so the caller names only the layout
         * and the holder factory.
         */
        inline fun <reified T : Any> register(
            @LayoutRes layoutRes: Int,
            maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
            fullWidth: Boolean = false,
            noinline createHolder: (context: AdapterCreationContext, View) -> TypedViewHolder<T>
        ) = register(
            T::class.java,
            layoutRes,
            maxRecycledViewsCount,
            fullWidth,
            createHolder,
            null
        )

        /**
         * The same for holders that need only their view.
         */
        inline fun <reified T : Any> register(
            @LayoutRes layoutRes: Int,
            maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
            fullWidth: Boolean = false,
            noinline createHolder: (View) -> TypedViewHolder<T>
        ) = register(
            T::class.java,
            layoutRes,
            maxRecycledViewsCount,
            fullWidth,
            { _, view -> createHolder(view) },
            null
        )

        /**
         * The forms that name the holder's type too, as `register<Item, ItemViewHolder>(layout) { ... }`.
         */
        @JvmName("registerHolder")
        inline fun <reified T : Any, VH : TypedViewHolder<T>> register(
            @LayoutRes layoutRes: Int,
            maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
            fullWidth: Boolean = false,
            noinline createHolder: (View) -> VH
        ) = register(T::class.java, layoutRes, maxRecycledViewsCount, fullWidth, { _, view -> createHolder(view) }, null)

        /**
         * Distinct JVM names are needed because these overloads erase to the same parameter types
         * as the reified overloads above them.
         */
        @JvmName("registerHolderWithContext")
        inline fun <reified T : Any, VH : TypedViewHolder<T>> register(
            @LayoutRes layoutRes: Int,
            maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
            fullWidth: Boolean = false,
            noinline createHolder: (context: AdapterCreationContext, View) -> VH
        ) = register(T::class.java, layoutRes, maxRecycledViewsCount, fullWidth, createHolder, null)

        /**
         * viewType is the list size before adding, so registrations get 0, 1, 2 in call order;
         * registering one class twice yields two view types that DiffAdapter separates by matcher,
         * or else by taking the last.
         */
        fun <T : Any> register(
            clazz: Class<T>,
            @LayoutRes layoutRes: Int,
            maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
            fullWidth: Boolean = false,
            createHolder: (context: AdapterCreationContext, View) -> TypedViewHolder<out T>,
            genericFieldMatcher: ((T) -> Boolean)?
        ) {
            typesRegistry.add(
                RawHolderInfo(
                    create = createHolder,
                    layoutRes = layoutRes,
                    viewType = typesRegistry.size,
                    maxRecycledViewsCount = maxRecycledViewsCount,
                    fullWidth = fullWidth,
                    itemClass = clazz,
                    genericFieldMatcher = genericFieldMatcher
                )
            )
        }

        /**
         * The matcher compares the exact runtime class of the extracted field with R, so a
         * subclass of R or a null field does not match; e.g. registerGeneric<Box, String> accepts
         * only Box items whose field is a String.
         */
        inline fun <reified T : Any, reified R : Any> registerGeneric(
            @LayoutRes layoutRes: Int,
            noinline getGenericField: (item: T) -> Any?,
            maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
            fullWidth: Boolean = false,
            noinline createHolder: (context: AdapterCreationContext, View) -> TypedViewHolder<out T>
        ) = register(
            clazz = T::class.java,
            layoutRes = layoutRes,
            maxRecycledViewsCount = maxRecycledViewsCount,
            fullWidth = fullWidth,
            createHolder = createHolder,
            genericFieldMatcher = {
                getGenericField(it)?.javaClass == R::class.java
            }
        )
    }

    /**
     * A registration not yet tied to a context; toHolderInfo fixes the context by wrapping create
     * in a one-argument lambda.
     */
    data class RawHolderInfo<AdapterCreationContext, T : Any>(
        val create: (context: AdapterCreationContext, View) -> TypedViewHolder<*>,
        @LayoutRes val layoutRes: Int,
        val viewType: Int,
        val fullWidth: Boolean,
        val maxRecycledViewsCount: Int?,
        val itemClass: Class<T>,
        val genericFieldMatcher: ((T) -> Boolean)?
    ) {
        fun toHolderInfo(context: AdapterCreationContext) =
            DiffAdapter.HolderInfo(
                create = { view -> create(context, view) },
                layoutRes = layoutRes,
                viewType = viewType,
                fullWidth = fullWidth,
                itemClass = itemClass,
                genericFieldMatcher = genericFieldMatcher
            )
    }

    /**
     * Applies build once to a fresh builder and keeps a read-only copy of its list.
     */
    private val holders = Builder<AdapterCreationContext>(defaultMaxRecycledViewCount).also(build)
        .typesRegistry.toList()

    /**
     * Each call yields a new adapter; the raw entries are shared, and only the wrappers closed
     * over the context are new.
     */
    fun createAdapter(context: AdapterCreationContext) =
        holders
            .map { it.toHolderInfo(context) }
            .let { DiffAdapter(holderInfos = it) }


    fun createRecycledViewPool(): RecyclerView.RecycledViewPool =
        RecyclerView.RecycledViewPool().also {
            // A null count leaves the pool's default for that view type unchanged.
            holders.forEach { rawHolderInfo ->
                rawHolderInfo.maxRecycledViewsCount?.let { maxRecycledViewsCount ->
                    it.setMaxRecycledViews(rawHolderInfo.viewType, maxRecycledViewsCount)
                }
            }
        }
}
