/*
 * RecyclerView adapter over a fixed list that hands view creation and binding to two lambdas.
 * Every item uses the same view type, and binder receives the holder's viewItem along with the
 * item at that position.
 */
package com.talnemex.utils

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class RecycleAdapterImpl<Item>(val items: List<Item>,
                               val view: (parent: ViewGroup) -> View,
                               val binder: (view: View, item: Item) -> Unit) : RecyclerView.Adapter<SimpleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder = SimpleViewHolder(view(parent))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) = binder(holder.viewItem, items[position])
}
