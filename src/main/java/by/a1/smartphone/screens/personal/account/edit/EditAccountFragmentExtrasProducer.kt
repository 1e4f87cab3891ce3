/*
 * Supplies CreationExtras for building a view model. An explicit extrasProducer takes priority;
 * otherwise the owner's default extras are used, or CreationExtras.Empty when the owner has no
 * default factory.
 */
package by.a1.smartphone.screens.personal.account.edit

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class EditAccountFragmentExtrasProducer(val extrasProducer: (() -> CreationExtras)?, val ownerDelegate : Lazy<ViewModelStoreOwner>) :
    () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: run {
            // The lazy owner is resolved only on this fallback path, so it is never touched when
            // extrasProducer is given.
            val owner = ownerDelegate.value
            if (owner is HasDefaultViewModelProviderFactory)
                owner.defaultViewModelCreationExtras
            else
                CreationExtras.Empty
        }
    }
}
