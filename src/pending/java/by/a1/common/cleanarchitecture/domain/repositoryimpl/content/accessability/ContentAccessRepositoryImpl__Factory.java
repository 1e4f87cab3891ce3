/*
 * Toothpick factory for ContentAccessRepositoryImpl. It resolves the API provider, status mapper,
 * coroutine scopes, dispatchers and session cache registry from the given scope and passes them to
 * the constructor in that order.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.accessability;

import by.a1.common.cleanarchitecture.data.mapper.content.accessability.ContentAccessStatusMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

import by.a1.coroutines.AppCoroutineScopes;
import by.a1.coroutines.AppDispatchers;
import by.a1.coroutines.SessionCacheRegistry;

public final class ContentAccessRepositoryImpl__Factory implements Factory<ContentAccessRepositoryImpl> {
  @Override
  public ContentAccessRepositoryImpl createInstance(Scope scope) {
    // The scope passed in is used unchanged for all five lookups.
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    ContentAccessStatusMapper contentAccessStatusMapper = targetScope.getInstance(ContentAccessStatusMapper.class);
    AppCoroutineScopes appCoroutineScopes = targetScope.getInstance(AppCoroutineScopes.class);
    AppDispatchers appDispatchers = targetScope.getInstance(AppDispatchers.class);
    SessionCacheRegistry sessionCacheRegistry = targetScope.getInstance(SessionCacheRegistry.class);
    // Each call builds a new repository, and its constructor launches a coroutine and registers
    // with the registry, so every creation carries those side effects.
    return new ContentAccessRepositoryImpl(apiProvider, contentAccessStatusMapper, appCoroutineScopes, appDispatchers, sessionCacheRegistry);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    // All five flags are false, so the factory marks nothing as singleton, releasable or scoped.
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
