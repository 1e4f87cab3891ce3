/*
 * Toothpick factory that pulls an AuthApi and an AccessTokenMapper from the supplied scope and
 * hands them to the RefreshTokenRepositoryImpl constructor, which performs the null checks.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.auth.token;

import by.a1.common.cleanarchitecture.data.mapper.auth.AccessTokenMapper;
import by.a1.common.cleanarchitecture.network.interceptors.AuthApi;

import toothpick.Factory;
import toothpick.Scope;

public final class RefreshTokenRepositoryImpl__Factory implements Factory<RefreshTokenRepositoryImpl> {
  @Override
  public RefreshTokenRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AuthApi authApi = targetScope.getInstance(AuthApi.class);
    AccessTokenMapper accessTokenMapper = targetScope.getInstance(AccessTokenMapper.class);
    // Arguments go in the constructor's order, authApi first; the two parameter types differ, so a
    // swap would fail to compile.
    return new RefreshTokenRepositoryImpl(authApi, accessTokenMapper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    // No singleton, releasable or scope flag is reported, so this factory gives Toothpick no
    // caching marking for the result.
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
