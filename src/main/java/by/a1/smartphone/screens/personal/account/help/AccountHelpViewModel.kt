/*
 * Holds the help screen's state: a loading flow that starts at false, and the FAQ flag read once
 * from the parent AccountViewModel when the view model is constructed.
 */
package by.a1.smartphone.screens.personal.account.help

import androidx.lifecycle.ViewModel
import by.a1.common.viewmodels.AccountViewModel
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import kotlinx.coroutines.flow.MutableStateFlow

class AccountHelpViewModel(
    private val parentData: AccountViewModel
) : ViewModel() {
    val loading: MutableStateFlow<Boolean> = stateFlow(false)

    val showFaq: Boolean = parentData.showFaq
}
