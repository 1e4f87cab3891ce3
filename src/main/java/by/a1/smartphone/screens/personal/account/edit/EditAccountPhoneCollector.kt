/*
 * Calls onErrorOrPhoneChanged once for every phone value the flow emits while the lifecycle is at
 * least state, including null values. The value itself is never passed to the callback.
 */
package by.a1.smartphone.screens.personal.account.edit

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Коллектор изменения телефона.
 *
 * При каждом изменении телефона вызывает onErrorOrPhoneChanged.
 */
internal suspend fun MvvmBaseFragment<*, *>.collectEditAccountPhone(
    flow: Flow<String?>,
    state: Lifecycle.State,
    onErrorOrPhoneChanged: () -> Unit
) = flow.flowWithLifecycle(lifecycle, state).collectLatest {
    onErrorOrPhoneChanged()
}
