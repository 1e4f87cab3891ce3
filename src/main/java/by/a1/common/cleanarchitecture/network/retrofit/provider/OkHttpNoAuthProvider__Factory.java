/*
 * Builds an OkHttpNoAuthProvider from the OkHttpClientFactory resolved in the requesting scope,
 * the same single input the auth and auth-cache providers take.
 */
package by.a1.common.cleanarchitecture.network.retrofit.provider;

import by.a1.common.cleanarchitecture.network.retrofit.OkHttpClientFactory;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class OkHttpNoAuthProvider__Factory implements Factory<OkHttpNoAuthProvider> {
  @Override
  public OkHttpNoAuthProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    OkHttpNoAuthProvider noAuthProvider = new OkHttpNoAuthProvider(targetScope.getInstance(OkHttpClientFactory.class));
    return noAuthProvider;
  }

  /**
   * Resolution and construction both happen in the scope passed in, since this returns it
   * unchanged.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With neither singleton flag set, repeated requests each construct a separate instance.
   */
  @Override
  public boolean hasProvidesSingletonAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
