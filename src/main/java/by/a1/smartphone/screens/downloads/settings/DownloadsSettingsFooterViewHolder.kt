/*
 * Shows a DownloadsSettingsFooter in a list row and forwards user actions to the callbacks given
 * in the constructor. The quality and storage rows only report a click. The Wi-Fi switch reports
 * its new value, but only when it differs from the bound item. bind updates every view from the
 * item, so calling it again fully refreshes the row.
 */
package by.a1.smartphone.screens.downloads.settings

import android.view.View

import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemDownloadsSettingsFooterBinding

import com.talnemex.kotlin.extensions.view.setVisible

class DownloadsSettingsFooterViewHolder(
    itemView: View,
    onQualitySelectionClick: () -> Unit,
    selectWiFiOnly: (Boolean) -> Unit,
    onStorageSelectionClicked: () -> Unit
) : ViewBindingViewHolder<ItemDownloadsSettingsFooterBinding, DownloadsSettingsFooter>(
    ItemDownloadsSettingsFooterBinding.bind(itemView)
) {
    private val downloadQualityContainer = binding.downloadQualityContainer
    private val downloadQualityLabel = binding.downloadQualityLabel
    private val wifiOnlyLabelDisabled = binding.wifiOnlyLabelDisabled
    private val wifiOnlyLabelEnabled = binding.wifiOnlyLabelEnabled
    private val wifiOnlySwitch = binding.wifiOnlySwitch
    private val selectedStorageContainer = binding.downloadSelectedStorageContainer
    private val selectedStorageLabel = binding.downloadSelectedStorageLabel

    init {
        downloadQualityContainer.setOnClickListener { onQualitySelectionClick() }
        // bind sets isChecked, which also fires this listener. Comparing against item.wifiOnly
        // drops that echo, so only real user toggles reach selectWiFiOnly. Before the first bind,
        // item is null, so toggles are ignored.
        wifiOnlySwitch.setOnCheckedChangeListener { _, isChecked ->
            val currentItem = item
            if (currentItem != null && currentItem.wifiOnly != isChecked) {
                selectWiFiOnly(isChecked)
            }
        }
        selectedStorageContainer.setOnClickListener { onStorageSelectionClicked() }
    }

    override fun bind(item: DownloadsSettingsFooter) {
        // Exactly one of the two Wi-Fi labels is visible at a time, matching the switch state.
        wifiOnlyLabelDisabled.setVisible(!item.wifiOnly)
        wifiOnlyLabelEnabled.setVisible(item.wifiOnly)
        wifiOnlySwitch.isChecked = item.wifiOnly
        downloadQualityLabel.setText(item.quality.titleRes)
        // Hidden when only one storage exists. The label below is still set from
        // preferredStorageType.
        selectedStorageContainer.setVisible(item.shouldShowStorageOptions)
        selectedStorageLabel.setText(item.preferredStorageType.titleRes)
    }
}
