/*
 * Handles the edit result as a message flow collected while the lifecycle is at least state. With
 * collectLatest, a new message cancels any unfinished handling of the previous one. A null or
 * blank message means success: a "completed" snackbar is shown and the fragment navigates back.
 * Non-blank text is shown in an error dialog instead.
 */
package by.a1.smartphone.screens.personal.account.edit

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.util.view.showErrorDialog
import com.google.android.material.snackbar.Snackbar
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Коллектор сообщений редактирования аккаунта.
 *
 * Если строка не пустая - показываем диалог с ошибкой.
 * Иначе - показываем Snackbar и уходим назад.
 */
internal suspend fun MvvmBaseFragment<*, *>.collectEditAccountMessages(
    flow: Flow<String?>,
    state: Lifecycle.State,
    fragment: EditAccountFragment
) = flow.flowWithLifecycle(lifecycle, state).collectLatest { message ->
    if (message.isNullOrBlank()) {
        // The snackbar needs both a view and a context; if either is null it is skipped, but the
        // navigation back below still runs.
        fragment.view?.let { view ->
            fragment.context?.let { context ->
                Snackbar.make(view, fragment.string(R.string.completed), Snackbar.LENGTH_LONG)
                    .setBackgroundTint(ContextCompat.getColor(context, R.color.notification_without_alpha_v3))
                    .apply { setTextColor(ContextCompat.getColor(context, R.color.white_v3)) }
                    .show()
            }
        }
        fragment.goBack()
    } else {
        // Without a context no dialog is shown and the message is dropped.
        fragment.context?.let { context -> fragment.showErrorDialog(context, message) }
    }
}
