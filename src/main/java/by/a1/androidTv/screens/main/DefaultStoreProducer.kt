/*
 * Returns the activity's own ViewModelStore, so ViewModels obtained through it live in the
 * activity's store.
 */
package by.a1.androidTv.screens.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class DefaultStoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
