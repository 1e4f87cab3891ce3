/*
 * Builds an OkHttpConnectionManager from the three named OkHttpClient bindings of the requesting
 * scope, with no caching or scope rule, since every flag method returns false.
 */
package by.a1.common.cleanarchitecture.network.retrofit;

import okhttp3.OkHttpClient;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class OkHttpConnectionManager__Factory implements Factory<OkHttpConnectionManager> {
  @Override
  public OkHttpConnectionManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The order is "AUTH", "NO_AUTH", "AUTH_CACHE"; as all three are OkHttpClient, a different
    // order would compile yet put the wrong client into each constructor slot.
    OkHttpConnectionManager connectionManager = new OkHttpConnectionManager(targetScope.getInstance(OkHttpClient.class, "AUTH"), targetScope.getInstance(OkHttpClient.class, "NO_AUTH"), targetScope.getInstance(OkHttpClient.class, "AUTH_CACHE"));
    return connectionManager;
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
