/*
 * Wraps a given view in a NewsViewHolder with NewsCallbacks built from this creator and its
 * registrar.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.viewholders.NewsViewHolder

internal class NewsHolderCreator(val registrar: VerticalGridRegistrar) :
    (Unit, @JvmSuppressWildcards View) -> NewsViewHolder {

    override fun invoke(receiver: Unit, view: View) =
        NewsViewHolder(view, NewsCallbacks(this))
}
