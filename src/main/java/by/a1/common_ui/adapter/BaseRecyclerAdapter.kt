package by.a1.common_ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * A list adapter whose holders get [callBack] when created and bind their item through
 * [BaseViewHolder.bindViewModel].
 */
abstract class BaseRecyclerAdapter<VM : Any, I : BaseItemListener, VH : BaseViewHolder<I, VM>>(
    private val callBack: I,
    diffCallBack: DiffUtil.ItemCallback<VM>,
) : ListAdapter<VM, VH>(diffCallBack) {

    abstract fun getBindingViewHolder(viewType: Int, parent: ViewGroup): VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        getBindingViewHolder(viewType, parent).apply { setCallbacks(callBack) }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bindViewModel(getItem(position), position)
}
