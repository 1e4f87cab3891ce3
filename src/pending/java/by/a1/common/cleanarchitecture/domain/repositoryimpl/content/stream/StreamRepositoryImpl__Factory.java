/*
 * Builds StreamRepositoryImpl for Toothpick by resolving its six dependencies from the requesting
 * scope and passing them to the constructor in parameter order. Nothing is cached, so each
 * createInstance call makes a repository that registers itself with SessionCacheRegistry again and
 * launches its own block. As a result the registry can hold several instances.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.stream;

import by.a1.common.cleanarchitecture.data.mapper.content.stream.general.StreamItemMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;
import by.a1.common.player.analytics.ContentStartTelemetry;

import toothpick.Factory;
import toothpick.Scope;

import by.a1.coroutines.SessionCacheRegistry;
import by.a1.coroutines.AppCoroutineScopes;
import by.a1.coroutines.AppDispatchers;

public final class StreamRepositoryImpl__Factory implements Factory<StreamRepositoryImpl> {
  @Override public StreamRepositoryImpl createInstance(Scope scope) {
    Scope scope_of_the_app = getTargetScope(scope);
    ApiProvider apiProvider = scope_of_the_app.getInstance(ApiProvider.class);
    StreamItemMapper streamItemMapper = scope_of_the_app.getInstance(StreamItemMapper.class);
    ContentStartTelemetry contentStartTelemetry = scope_of_the_app.getInstance(ContentStartTelemetry.class);
    // These three are used only inside the constructor and are not kept as fields. The
    // AppDispatchers obtained here must be an AppDispatchersImpl, or construction fails.
    AppCoroutineScopes appCoroutineScopes = scope_of_the_app.getInstance(AppCoroutineScopes.class);
    AppDispatchers dispatchers = scope_of_the_app.getInstance(AppDispatchers.class);
    SessionCacheRegistry sessionCacheRegistry = scope_of_the_app.getInstance(SessionCacheRegistry.class);
    StreamRepositoryImpl streamRepositoryImpl = new StreamRepositoryImpl(apiProvider, streamItemMapper, contentStartTelemetry, appCoroutineScopes, dispatchers, sessionCacheRegistry);
    return streamRepositoryImpl;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
