/*
 * Maps a loading-placeholder row view directly to a LoadingItemViewHolder, and a single object
 * instance serves every call.
 */
package com.talnemex.smartphone.screens

import android.view.View
import by.a1.common.content.base.LoadingItem
import com.talnemex.difflist.DiffItem
import loading.LoadingItemViewHolder

internal object GridLoadingItemRegistrar : (Unit, View) -> DiffItem<LoadingItem> {
    override fun invoke(initData: Unit, view: View): DiffItem<LoadingItem> = LoadingItemViewHolder(view)
}
