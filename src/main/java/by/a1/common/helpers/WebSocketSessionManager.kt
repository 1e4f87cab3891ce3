/*
 * Keeps the web socket connection tied to the signed-in user by combining the session token flow
 * with the observed account on the injected scope. An emission with a token and a non-blank
 * username connects and notifies UserChangeNotifier, unless that user is already connected or
 * screen sharing is off. An emission without either disconnects, but only if a connection was
 * recorded in currentUserId.
 */
package by.a1.common.helpers

import by.a1.common.api.auth.SessionRepository
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.users.UserChangeNotifier
import com.talnemex.common.api.websocket.WebSocketClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class WebSocketSessionManager(
    sessionRepository: SessionRepository,
    accountUseCase: AccountUseCase,
    configUseCase: ConfigUseCase,
    webSocketClient: WebSocketClient,
    scope: CoroutineScope,
) {
    /**
     * Username the socket was last connected for; null means no connection is recorded.
     */
    private var currentUserId: String? = null

    init {
        // Connects the web socket for a signed-in user and disconnects it once the session is gone.
        scope.launch {
            combine(
                sessionRepository.tokenFlow,
                accountUseCase.observeAccount(),
            ) { tokenPair, account ->
                tokenPair to account
            }.collect { (tokenPair, account) ->
                val userId = account?.username.orEmpty()
                if (tokenPair != null && userId.isNotBlank()) {
                    // When screen sharing is off, currentUserId stays unchanged, so a later
                    // emission with the flag on can still connect.
                    if (userId != currentUserId && configUseCase.genericConfig.screenSharingEnabled) {
                        currentUserId = userId
                        webSocketClient.connect(userId)
                        UserChangeNotifier.notifyUserChanged()
                    }
                } else if (currentUserId != null) {
                    // This branch is reached only after a recorded connect, so starting signed out
                    // never calls disconnect.
                    webSocketClient.disconnect()
                    currentUserId = null
                }
            }
        }
    }
}
