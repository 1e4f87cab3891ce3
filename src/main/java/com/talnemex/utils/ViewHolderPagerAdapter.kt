package com.talnemex.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.PagerAdapter

/**
 * One pager page per item, each inflated from layout and bound by the holder that itemHolderFactory
 * makes for its position; the tab titles come from titleProvider.
 */
class ViewHolderPagerAdapter<T>(
    @LayoutRes private val layout: Int,
    private val titleProvider: (T) -> CharSequence?,
    private val itemHolderFactory: (View, Int) -> ViewHolder<T>
) : PagerAdapter() {

    abstract class ViewHolder<T>(val itemView: View, val position: Int) {
        abstract fun bind(item: T)
    }

    private var items: List<T> = emptyList()

    fun updateItems(newItems: List<T>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getPageTitle(position: Int): CharSequence? = titleProvider(items[position])

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(layout, container, false)
        val holder = itemHolderFactory(view, position)
        holder.bind(items[position])
        container.addView(view)
        return holder
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView((obj as ViewHolder<*>).itemView)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = (obj as ViewHolder<*>).itemView === view

    // After updateItems every page is built again, so each shows its new item.
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
