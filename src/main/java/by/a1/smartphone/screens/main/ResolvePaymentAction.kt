/*
 * Action that sends a dialog's purchasable content to the view model to resolve payment; throws
 * ClassCastException unless the state is SubscribeRequired holding Purchasable content.
 */
package by.a1.smartphone.screens.main

import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.features.main.DialogState

private class ResolvePaymentAction(
    private val activity: MainActivity,
    private val dialogState: DialogState
) : () -> Unit {

    override fun invoke() {
        activity.mainViewModel.resolvePaymentAction(
            ((dialogState as DialogState.SubscribeRequired).content) as Purchasable
        )
    }
}
