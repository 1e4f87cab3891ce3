/*
 * Builds an AccessRepository for Toothpick by pulling its seven constructor dependencies from the
 * injection scope and passing them to the constructor. All five annotation flags report false, so
 * the factory declares no scope, singleton or releasable behaviour. Whether an instance is reused
 * is left to how the scope binds AccessRepository.
 */
package by.a1.common.content.accessability;

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;
import by.a1.common.features.access.room.AccessDb;
import by.a1.coroutines.AppCoroutineScopes;
import by.a1.coroutines.AppDispatchers;
import by.a1.coroutines.SessionCacheRegistry;

import toothpick.Factory;
import toothpick.Scope;

public final class AccessRepository__Factory implements Factory<AccessRepository> {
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public AccessRepository createInstance(Scope scope) {
    // getTargetScope hands back the given scope unchanged, so every lookup below is resolved
    // against the caller's scope as Toothpick walks it.
    Scope currentScope = getTargetScope(scope);
    AccessDb db = currentScope.getInstance(AccessDb.class);
    ApiProvider api = currentScope.getInstance(ApiProvider.class);
    UserUseCase userUseCase = currentScope.getInstance(UserUseCase.class);
    ConfigUseCase configUseCase = currentScope.getInstance(ConfigUseCase.class);
    AppCoroutineScopes appCoroutineScopes = currentScope.getInstance(AppCoroutineScopes.class);
    AppDispatchers appDispatchers = currentScope.getInstance(AppDispatchers.class);
    SessionCacheRegistry sessionCacheRegistry = currentScope.getInstance(SessionCacheRegistry.class);
    // Arguments follow the constructor's parameter order; all seven types differ, so a swapped
    // pair fails to compile rather than mixing up collaborators.
    AccessRepository accessRepository = new AccessRepository(db, api, userUseCase, configUseCase, appCoroutineScopes, appDispatchers, sessionCacheRegistry);
    return accessRepository;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
