package com.talnemex.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds no state beyond exposing the view as viewItem for direct binding.
 */
class SimpleViewHolder(val viewItem: View) : RecyclerView.ViewHolder(viewItem)
