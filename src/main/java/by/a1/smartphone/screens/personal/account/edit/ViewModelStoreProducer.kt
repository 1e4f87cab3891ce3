/*
 * Returns the lazily resolved owner's viewModelStore, so the owner is resolved only when invoke is
 * first called.
 */
package by.a1.smartphone.screens.personal.account.edit

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
	() -> ViewModelStore {
	override fun invoke(): ViewModelStore {
		return ownerDelegate.value.viewModelStore
	}
}
