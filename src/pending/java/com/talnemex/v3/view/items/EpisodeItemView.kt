/*
 * Exposes an EpisodeItem's marker, images, names and number label to data binding, reading each
 * one from the item whenever it is accessed, plus a selection flag that callers set through
 * setSelected.
 */
package com.talnemex.v3.view.items

import androidx.databinding.ObservableBoolean

import by.a1.common.TvApplication
import com.talnemex.baselib.parcelables.IImage
import com.talnemex.v3.items.EpisodeItem
import by.a1.common.content.base.Marker

class EpisodeItemView(item: EpisodeItem) : ItemViewBase<EpisodeItem>(item) {
    val isSelected = ObservableBoolean()

    fun marker(): Marker? = item.marker

    /**
     * Built once, at construction, from item.watchProgress, and never read again.
     */
    val watchProgress = WatchProgressItemView(item.watchProgress)

    val preview: IImage
        get() = item.preview

    val seriesPreview: IImage
        get() = item.seriesPreview

    val name: String
        get() = item.name

    val seriesName: String
        get() = item.seriesName

    val numberLabel: String
        get() = item.getNumberLabel(TvApplication.instance)

    fun setSelected(selected: Boolean) {
        isSelected.set(selected)
    }
}
