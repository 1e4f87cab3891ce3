/*
 * Calls the wrapped producer and casts its result, throwing ClassCastException when the result is
 * not a ViewModelStoreOwner.
 */
package by.a1.smartphone.screens.personal.account.edit

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(private val ownerProducer: () -> Any) :
	() -> ViewModelStoreOwner {
	override fun invoke(): ViewModelStoreOwner {
		return ownerProducer() as ViewModelStoreOwner
	}
}
