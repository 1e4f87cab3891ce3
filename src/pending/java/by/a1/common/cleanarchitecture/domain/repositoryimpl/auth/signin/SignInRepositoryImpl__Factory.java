/*
 * Creates SignInRepositoryImpl for Toothpick: createInstance asks the target scope for the
 * ApiProvider, MsisdnDataMapper and AccessTokenMapper and passes them to the constructor in that
 * order.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.auth.signin;

import by.a1.common.cleanarchitecture.data.mapper.auth.AccessTokenMapper;
import by.a1.common.cleanarchitecture.data.mapper.auth.MsisdnDataMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class SignInRepositoryImpl__Factory implements Factory<SignInRepositoryImpl> {
  @Override
  public SignInRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    return new SignInRepositoryImpl(targetScope.getInstance(ApiProvider.class), targetScope.getInstance(MsisdnDataMapper.class), targetScope.getInstance(AccessTokenMapper.class));
  }
  /**
   * Returns the given scope unchanged, so the dependencies come from the requesting scope.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
  /**
   * With no singleton, releasable or scope annotation reported, the class is unscoped, and each
   * createInstance call returns a fresh object.
   */
  @Override public boolean hasSingletonAnnotation() { return false; }
  @Override public boolean hasProvidesSingletonAnnotation() { return false; }
  @Override public boolean hasReleasableAnnotation() { return false; }
  @Override public boolean hasProvidesReleasableAnnotation() { return false; }
  @Override public boolean hasScopeAnnotation() { return false; }
}
