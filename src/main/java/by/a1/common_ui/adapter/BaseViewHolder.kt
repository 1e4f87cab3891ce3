/*
 * Base RecyclerView holder that keeps the item's ViewBinding and an optional listener of type I,
 * and resolves strings through the item view's context.
 */
package by.a1.common_ui.adapter

import android.content.Context
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseViewHolder<I : BaseItemListener, VM>(private val itemBinding: ViewBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {

    private var callbacks: I? = null

    abstract fun bindViewModel(vm: VM, position: Int)

    @Suppress("UNCHECKED_CAST")
    fun <C : Any?> setCallbacks(callbacks: C) {
        this.callbacks = callbacks as I
    }

    fun getCallbacks(): I? = callbacks

    protected fun provideContext(): Context = itemView.context

    protected fun getString(@StringRes stringRes: Int): String = provideContext().getString(stringRes)

    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String {
        return provideContext().getString(resId, *formatArgs)
    }
}
