/*
 * Builds a WebSocketSessionManager by pulling its five collaborators from the requesting scope and
 * passing them to the constructor in the order it declares. The scope is used as given. All five
 * annotation checks answer false, so this factory asks for no singleton, releasable or scope-bound
 * handling.
 */
package by.a1.common.helpers;

import by.a1.common.api.auth.SessionRepository;
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;

import com.talnemex.common.api.websocket.WebSocketClient;

import kotlinx.coroutines.CoroutineScope;

import toothpick.Factory;
import toothpick.Scope;

public final class WebSocketSessionManager__Factory implements Factory<by.a1.common.helpers.WebSocketSessionManager> {
  @Override
  @SuppressWarnings("unchecked")
  public by.a1.common.helpers.WebSocketSessionManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SessionRepository sessionRepository = targetScope.getInstance(SessionRepository.class);
    AccountUseCase accountUseCase = targetScope.getInstance(AccountUseCase.class);
    ConfigUseCase configUseCase = targetScope.getInstance(ConfigUseCase.class);
    WebSocketClient webSocketClient = targetScope.getInstance(WebSocketClient.class);
    // The coroutine scope is looked up by the name APP_SCOPE, so only a CoroutineScope bound under
    // that exact name satisfies it; an unnamed CoroutineScope binding does not.
    CoroutineScope coroutineScope = targetScope.getInstance(CoroutineScope.class, "APP_SCOPE");
    return new WebSocketSessionManager(sessionRepository, accountUseCase, configUseCase, webSocketClient, coroutineScope);
  }
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
