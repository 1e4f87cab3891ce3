/*
 * Builds AuthApi objects for Toothpick from a ServerUrlRepository and an OkHttpClient, both looked
 * up in the requesting scope. Every lifecycle flag is false.
 */
package by.a1.common.cleanarchitecture.network.interceptors;

import by.a1.common.features.main.ServerUrlRepository;

import okhttp3.OkHttpClient;

import toothpick.Factory;
import toothpick.Scope;

public final class AuthApi__Factory implements Factory<AuthApi> {
  @Override
  public AuthApi createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ServerUrlRepository objectServerUrlRepository = targetScope.getInstance(ServerUrlRepository.class);
    // This asks for the OkHttpClient bound under the name "NO_AUTH", not the unnamed client. Only
    // a binding registered with that exact name matches.
    OkHttpClient objectOkHttpClient = targetScope.getInstance(OkHttpClient.class, "NO_AUTH");
    return new AuthApi(objectServerUrlRepository, objectOkHttpClient);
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
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
}
