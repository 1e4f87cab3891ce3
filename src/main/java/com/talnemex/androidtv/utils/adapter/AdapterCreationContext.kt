package com.talnemex.androidtv.utils.adapter

import androidx.recyclerview.widget.RecyclerView
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.navigation.Router

/**
 * Without an explicit pool, each instance gets its own. copy() reuses that pool.
 */
data class AdapterCreationContext(
    val router: Router,
    val recyclerViewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool(),
    val onItemFocused: (ContentIdentity) -> Unit = {}
)
