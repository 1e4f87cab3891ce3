/*
 * Builds a TokenRepository for Toothpick from an AuthApi and a ClientHelper taken from the given
 * scope. It takes an AuthApi where most neighbouring repository factories take an ApiProvider. All
 * five flag methods return false, so the class is declared neither scoped nor singleton.
 */
package by.a1.common.cleanarchitecture.data.repository;

import by.a1.common.cleanarchitecture.network.interceptors.AuthApi;
import by.a1.common.cleanarchitecture.network.retrofit.ClientHelper;

import toothpick.Factory;
import toothpick.Scope;

public final class TokenRepository__Factory implements Factory<TokenRepository> {
  @Override
  public TokenRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Both dependencies come from the caller's scope, because getTargetScope hands back the same
    // scope unchanged.
    AuthApi authApi = targetScope.getInstance(AuthApi.class);
    ClientHelper clientHelper = targetScope.getInstance(ClientHelper.class);
    return new TokenRepository(
      authApi,
      clientHelper
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
}
