/*
 * Builds a NewsHeaderViewHolder for a given view and gives it NewsHeaderCallbacks made from this
 * creator, with its public registrar.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.viewholders.NewsHeaderViewHolder

internal class NewsHeaderHolderCreator(val registrar: VerticalGridRegistrar) :
    (Unit, @JvmSuppressWildcards View) -> NewsHeaderViewHolder {

    override fun invoke(receiver: Unit, view: View) =
        NewsHeaderViewHolder(view, NewsHeaderCallbacks(this))
}
