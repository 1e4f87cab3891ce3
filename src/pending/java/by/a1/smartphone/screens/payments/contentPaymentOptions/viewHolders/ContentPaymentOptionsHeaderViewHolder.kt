package by.a1.smartphone.screens.payments.contentPaymentOptions.viewHolders

import android.view.View
import androidx.core.view.isVisible

import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemHeaderTitleWithDescBinding
import by.a1.smartphone.screens.payments.contentPaymentOptions.ContentHeader

/**
 * Shows header title and optional [ItemHeaderTitleWithDescBinding.desc]
 */
class ContentPaymentOptionsHeaderViewHolder<T : ContentHeader>(root: View) :
    ViewBindingViewHolder<ItemHeaderTitleWithDescBinding, T>(ItemHeaderTitleWithDescBinding.bind(root)) {

    override fun bind(item: T) {
        // View holders are recycled, so every branch sets the description's visibility explicitly;
        // a branch that skipped it would keep whatever state the previous item left.
        when (item) {
            is ContentHeader.Products -> {
                binding.title.text = resources.getString(by.a1.smartphone.R.string.subscriptions)
                binding.desc.isVisible = false
            }

            is ContentHeader.RentPlans.TVOD -> {
                binding.title.text = resources.getString(by.a1.smartphone.R.string.rent)
                // The two rent durations are inserted into the message in order: time to start
                // watching first, then how long the content stays available once started.
                binding.desc.text = resources.getString(
                    by.a1.smartphone.R.string.rent_plan_duration_info_message,
                    item.startWatchIn.getFormattedAlwaysKeepNumber(),
                    item.whenStartedWillBeAvailableFor.getFormattedAlwaysKeepNumber()
                )
                binding.desc.isVisible = true
            }

            is ContentHeader.RentPlans.EST -> {
                binding.title.text = resources.getString(by.a1.smartphone.R.string.purchase)
                binding.desc.text = resources.getString(by.a1.smartphone.R.string.access_without_any_limits)
                binding.desc.isVisible = true
            }
        }
    }
}
