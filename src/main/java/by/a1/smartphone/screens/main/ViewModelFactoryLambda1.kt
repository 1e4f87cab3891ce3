/*
 * Yields the activity's default view-model factory, read from the activity again on each
 * invocation.
 */
package by.a1.smartphone.screens.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class ViewModelFactoryLambda1(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
