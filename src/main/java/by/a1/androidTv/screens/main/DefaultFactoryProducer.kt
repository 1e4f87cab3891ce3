/*
 * Yields the activity's default ViewModel factory each time it is invoked, packaged as a function
 * value.
 */
package by.a1.androidTv.screens.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
