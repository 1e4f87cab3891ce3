/*
 * Binds a LocalThingItem into a list row: a title, a remote icon image loaded through Glide, and a
 * small icon showing how the device is connected. The three views are looked up once when the
 * holder is built, and each bind writes all three, so a recycled row shows nothing of the item it
 * held before.
 */
package com.talnemex.iot.holders

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.iot.interfaces.device.IotDeviceConnectionType
import com.talnemex.iot.interfaces.items.LocalThingItem
import com.bumptech.glide.Glide as GlideApp
import com.talnemex.iot.leanback.R
import com.talnemex.utils.Log
import com.talnemex.widgets.BaseImageView

class IotThingItemViewHolder(
    itemView: View,
    transitedItemClickListener: TransitedItemClickListener<in LocalThingItem>? = null
) : TypedViewHolder<LocalThingItem>(itemView, transitedItemClickListener) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val connectionTypeIcon: ImageView = itemView.findViewById(R.id.connection_type_icon)
    private val icon: BaseImageView = itemView.findViewById(R.id.icon)

    private var localThing: LocalThingItem? = null

    override fun bind(item: LocalThingItem) {
        Log.d(this, "bind $item")

        localThing = item

        // Falls back from the model name to the model description to the hardware id; a null model
        // goes straight to the hardware id.
        title.text = item.model?.name ?: item.model?.description ?: item.thing.hardwareId
        // When there is no model, icon image or URL, the elvis branch clears the view, so a
        // recycled row does not keep the previous item's icon.
        item.model?.iconImage?.imageUrl?.let { url -> GlideApp.with(icon).load(Uri.parse(url)).into(icon) }
            ?: GlideApp.with(icon).clear(icon)

        // A missing device, or a connection type other than these three, gets a transparent color
        // resource, so the old icon is not left showing.
        connectionTypeIcon.setImageResource(
            when (item.iotDevice?.connectionType) {
                IotDeviceConnectionType.USB -> R.drawable.ic_usb_device
                IotDeviceConnectionType.BLUETOOTH -> R.drawable.ic_bluetooth
                IotDeviceConnectionType.ZIGBEE -> R.drawable.ic_scan_channels
                else -> R.color.white_transparent
            }
        )

    }

}
