/*
 * Extension that builds a RecycleAdapterImpl from the receiving list; the JvmName annotation fixes
 * the class name seen from Java.
 */
@file:JvmName("RecycleAdapterImplKt")

package com.talnemex.utils

import android.view.View
import android.view.ViewGroup

fun <Item>List<Item>.createAdapter(view: (parent: ViewGroup) -> View,
                                   binder: (view: View, item: Item) -> Unit)
        = RecycleAdapterImpl(this, view, binder)
