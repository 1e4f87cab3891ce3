/*
 * Builds an OkHttpAuthCacheProvider whose only input is the OkHttpClientFactory resolved from the
 * requesting scope.
 */
package by.a1.common.cleanarchitecture.network.retrofit.provider;

import by.a1.common.cleanarchitecture.network.retrofit.OkHttpClientFactory;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class OkHttpAuthCacheProvider__Factory implements Factory<OkHttpAuthCacheProvider> {
  @Override
  public OkHttpAuthCacheProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The OkHttpClientFactory is fetched by type with no name, unlike the named OkHttpClient
    // bindings used by ApiProvider__Factory and OkHttpConnectionManager__Factory.
    OkHttpAuthCacheProvider authCacheProvider = new OkHttpAuthCacheProvider(targetScope.getInstance(OkHttpClientFactory.class));
    return authCacheProvider;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  /**
   * With no scope annotation, the class is tied to no particular scope and can be created in
   * whatever scope requests it.
   */
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
