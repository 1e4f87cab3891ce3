/*
 * Holds a loading placeholder for a lazy list, with full width and a fixed height taken from the
 * shared dimension set, kept as one reusable composable value.
 */
package by.a1.smartphone.screens.notifications.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import by.a1.common.composable.Dimens
import by.a1.common.composable.Loading

/**
 * The single object instance keeps one lambda value, so every reader of lambda_1 gets the same
 * composable.
 */
object `ComposableSingletons$NotificationsFragmentKt` {
    // Loading indicator shown as a list item while notifications are being fetched.
    internal val lambda_1: @Composable (LazyItemScope.() -> Unit) = {
        Loading(
            modifier = Modifier.fillMaxWidth().height(Dimens.dimen50dp),
        )
    }
}
