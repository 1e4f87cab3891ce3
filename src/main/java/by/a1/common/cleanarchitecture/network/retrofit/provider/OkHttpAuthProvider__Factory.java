/*
 * Builds an OkHttpAuthProvider by handing it the OkHttpClientFactory taken from the requesting
 * scope.
 */
package by.a1.common.cleanarchitecture.network.retrofit.provider;

import by.a1.common.cleanarchitecture.network.retrofit.OkHttpClientFactory;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class OkHttpAuthProvider__Factory implements Factory<OkHttpAuthProvider> {
  @Override
  public OkHttpAuthProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    OkHttpAuthProvider authProvider = new OkHttpAuthProvider(targetScope.getInstance(OkHttpClientFactory.class));
    return authProvider;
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * No singleton flag means every request constructs a separate OkHttpAuthProvider.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  /**
   * Both releasable flags are false; with no singleton kept, a scope release has no stored
   * instance of this class to drop.
   */
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
