/*
 * Yields the activity's view-model store, read from the activity on each invocation.
 */
package by.a1.smartphone.screens.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ViewModelStoreLambda1(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
