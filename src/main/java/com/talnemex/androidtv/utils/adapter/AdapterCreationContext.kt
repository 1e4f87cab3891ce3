/*
 * Bundles the router, a RecycledViewPool and a focus callback that TV list adapters are built
 * with. The two extensions let holder factories take this context as their receiver. Each one
 * wraps such a factory in a two-argument (context, view) lambda and forwards it to the builder's
 * own register or registerGeneric.
 */
package com.talnemex.androidtv.utils.adapter

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.content.ContentIdentity
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.v3.navigation.Router

/**
 * A context created without a pool gets its own new RecycledViewPool, and one created without
 * onItemFocused gets a callback that does nothing.
 */
data class AdapterCreationContext(
    val router: Router,
    val recyclerViewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool(),
    val onItemFocused: (ContentIdentity) -> Unit = {}
)

/**
 * The registration forms that the TV adapter creators write: holder factories with this context as
 * their receiver, and registerGeneric with the header getter after the recycling arguments.
 */
@JvmName("registerWithContextReceiver")
fun <T : Any> DiffAdapterFactory.Builder<AdapterCreationContext>.register(
    clazz: Class<T>,
    @LayoutRes layoutRes: Int,
    maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
    fullWidth: Boolean = false,
    createHolder: AdapterCreationContext.(View) -> TypedViewHolder<out T>,
    genericFieldMatcher: ((T) -> Boolean)? = null
) = register(clazz, layoutRes, maxRecycledViewsCount, fullWidth, { context: AdapterCreationContext, view: View -> context.createHolder(view) }, genericFieldMatcher)

/**
 * T and R are reified so that they can be passed on as explicit type arguments. Unlike register,
 * this overload gives maxRecycledViewsCount and fullWidth no defaults.
 */
@JvmName("registerGenericWithContextReceiver")
inline fun <reified T : Any, reified R : Any> DiffAdapterFactory.Builder<AdapterCreationContext>.registerGeneric(
    @LayoutRes layoutRes: Int,
    maxRecycledViewsCount: Int?,
    fullWidth: Boolean,
    noinline getGenericField: (item: T) -> Any?,
    noinline createHolder: AdapterCreationContext.(View) -> TypedViewHolder<out T>
) = registerGeneric<T, R>(layoutRes, getGenericField, maxRecycledViewsCount, fullWidth) { context, view -> context.createHolder(view) }
