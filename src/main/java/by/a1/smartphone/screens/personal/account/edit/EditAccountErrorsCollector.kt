/*
 * Collects nullable account errors only while the fragment's lifecycle is at least the given
 * state, and redraws the edit screen's error area on each emission. A non-null error shows its
 * message and the action button and hides the email field; null does the reverse. Once the views
 * are updated, both callbacks run, so the parts of the screen that depend on errors can recompute.
 */
package by.a1.smartphone.screens.personal.account.edit

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.common.account.AccountError
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentEditAccountBinding
import by.a1.smartphone.screens.base.goBack
import com.talnemex.kotlin.extensions.view.setOnClickWithDoubleCheck
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Коллектор ошибок аккаунта для экрана редактирования.
 *
 * Отображает ошибку и меняет UI:
 * - При ошибке авторизации - кнопка "Войти"
 * - При прочих ошибках - кнопка "Повторить"
 * - При отсутствии ошибки показываем email
 */
internal suspend fun MvvmBaseFragment<*, *>.collectEditAccountErrors(
    flow: Flow<AccountError?>,
    state: Lifecycle.State,
    binding: FragmentEditAccountBinding,
    onErrorOrPhoneChanged: () -> Unit,
    onErrorOrAccountOrProfileChanged: () -> Unit,
    fragment: EditAccountFragment
) = flow.flowWithLifecycle(lifecycle, state).collectLatest { error ->
    binding.editAccountFatalError.apply {
        // A null error clears the text as well as hiding the view.
        setText(error?.message)
        isVisible = error != null
    }
    binding.editAccountRetry.apply {
        // Only UnauthorizedError turns the button into sign-in, which opens login; any other error
        // labels it retry, and its click calls goBack.
        if (error is AccountError.UnauthorizedError) {
            text = string(R.string.sign_in)
            // The click listener is replaced on every emission, so only the latest error decides
            // what the button does.
            setOnClickWithDoubleCheck { fragment.goToLogin() }
        } else {
            text = string(R.string.retry)
            setOnClickWithDoubleCheck { fragment.goBack() }
        }
        isVisible = error != null
    }
    // The email field is hidden exactly when the error views are shown, so the two never appear
    // together.
    binding.editAccountEmailLayout.isGone = error != null
    // Both callbacks run on every emission, including null, after the views have changed.
    onErrorOrPhoneChanged()
    onErrorOrAccountOrProfileChanged()
}
