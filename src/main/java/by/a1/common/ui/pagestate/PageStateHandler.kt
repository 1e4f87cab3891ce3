/*
 * Holds a page's state as a StateFlow that starts at Loading and is filled by
 * collectPageContentState from the content flow, with the auth flag, the account use case and the
 * optional mapper. Dependencies come lazily from the Toothpick root scope. Nothing is collected
 * until collectStateIfNeeded is called.
 */
package by.a1.common.ui.pagestate

import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.coroutines.AppCoroutineScopes
import by.a1.coroutines.AppDispatchers
import com.talnemex.kotlin.extensions.coroutine.createExceptionHandler
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP

class PageStateHandler<Content>(
    content: Flow<Content>,
    private val isAuthRequired: Boolean = false,
    private val pageStateMapper: ((Content) -> PageState<Content>?)? = null,
) {
    private val rootScope: Scope = KTP.openRootScope()
    private val accountUseCase: AccountUseCase by lazy { createAccountUseCase() }
    private val appDispatchers by lazy { createAppDispatchers() }
    private val appCoroutineScopes by lazy { rootScope.getInstance(AppCoroutineScopes::class.java, null) }
    private val mutableState: MutableStateFlow<PageState<Content>> =
        createStateFlow(PageState.Loading())
    val state = mutableState.asStateFlow()
    /**
     * Emits only the data of states whose getData is non-null, so subscribers skip states with no
     * content.
     */
    val contentFlow = state.map { it.getData() }.filterNotNull()

    /**
     * The content of the current state, null while there is none.
     */
    val content: Content?
        get() = state.value.getData()

    /**
     * Keeps the constructor flow, because the name content is taken by the getter above.
     */
    private val contentSource = content

    private var collectJob: Job? = null

    fun collectStateIfNeeded() {
        // Once the state is ObsoletedVersion, the collection is stopped and this call returns
        // without restarting it.
        if (mutableState.value is PageState.ObsoletedVersion) {
            collectJob?.cancel()
            // Switch through Loading so the obsoleted state is emitted to collectors again.
            mutableState.value = PageState.Loading()

            mutableState.value = PageState.ObsoletedVersion()
            return
        }

        // A running job is left alone, so repeated calls never start a second collector; a
        // finished or cancelled job is replaced.
        if (collectJob?.isActive == true) return

        // Runs in the application-wide scope on the main dispatcher, so it outlives the caller;
        // the cancel above is the only cancel in this class.
        collectJob = appCoroutineScopes.applicationScope.launch(
            appDispatchers.main.plus(createExceptionHandler())
        ) {
            mutableState.collectPageContentState(
                contentFlow = contentSource,
                isAuthRequired = isAuthRequired,
                accountUseCase = accountUseCase,
                customContentMapper = pageStateMapper
            )
        }
    }

    private fun createAppDispatchers() = rootScope.getInstance(AppDispatchers::class.java, null)
    private fun createAccountUseCase() = rootScope.getInstance(AccountUseCase::class.java, null)
}
