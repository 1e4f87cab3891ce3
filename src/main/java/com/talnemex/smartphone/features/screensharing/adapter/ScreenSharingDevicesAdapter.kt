/*
 * Supplies the RecyclerView adapter for the screen-sharing device list: the listener and the
 * Device diff callback go to BaseRecyclerAdapter, and this class only creates a view holder for
 * each row.
 */
package com.talnemex.smartphone.features.screensharing.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import by.a1.common.api.websocket.model.Device
import by.a1.common_ui.adapter.BaseRecyclerAdapter
import by.a1.smartphone.databinding.ItemScreenSharingDeviceBinding

class ScreenSharingDevicesAdapter(
    callBack: ScreenSharingDevicesListener,
    diffCallBack: DiffUtil.ItemCallback<Device>
) : BaseRecyclerAdapter<Device, ScreenSharingDevicesListener, ScreenSharingDevicesViewHolder>(
    callBack, diffCallBack
) {
    /**
     * viewType is ignored, so every row uses the same layout; inflating with attachToParent false
     * leaves adding the view to the RecyclerView.
     */
    override fun getBindingViewHolder(
        viewType: Int,
        parent: ViewGroup
    ): ScreenSharingDevicesViewHolder {
        return ScreenSharingDevicesViewHolder(
            ItemScreenSharingDeviceBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}
