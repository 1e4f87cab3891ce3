/*
 * Purchase prompt action that posts a NeedPurchase event carrying the content to the view model's
 * events, then dismisses the dialog.
 */
package com.talnemex.smartphone.screens.downloads.series

import by.a1.common.content.purchasableContent.Purchasable

class PurchaseRequiredAction(private val viewModel: DownloadSeriesViewModel, private val purchase: Purchasable.Content) : () -> Unit {
    override fun invoke() {
        viewModel.events.offer(DownloadSeriesViewModel.Event.NeedPurchase(purchase))
        viewModel.onDialogDismissed()
    }

}
