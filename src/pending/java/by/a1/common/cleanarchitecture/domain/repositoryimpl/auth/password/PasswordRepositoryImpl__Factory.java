/*
 * Creates PasswordRepositoryImpl for Toothpick: createInstance asks the target scope for the
 * ApiProvider and the two mappers, then passes them to a new object in constructor order.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.auth.password;

import by.a1.common.cleanarchitecture.data.mapper.auth.password.CodeValidityMapper;
import by.a1.common.cleanarchitecture.data.mapper.auth.password.PasswordResetWithoutConfirmationStatusMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class PasswordRepositoryImpl__Factory implements Factory<PasswordRepositoryImpl> {
  @Override
  public PasswordRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    return new PasswordRepositoryImpl(targetScope.getInstance(ApiProvider.class), targetScope.getInstance(CodeValidityMapper.class), targetScope.getInstance(PasswordResetWithoutConfirmationStatusMapper.class));
  }
  /**
   * The target scope is the given scope itself, so the dependencies resolve from whichever scope
   * requests the repository.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
  /**
   * Every annotation query answers false, so Toothpick treats the class as unscoped;
   * createInstance builds a new object on each call.
   */
  @Override public boolean hasSingletonAnnotation() { return false; }
  @Override public boolean hasProvidesSingletonAnnotation() { return false; }
  @Override public boolean hasReleasableAnnotation() { return false; }
  @Override public boolean hasProvidesReleasableAnnotation() { return false; }
  @Override public boolean hasScopeAnnotation() { return false; }
}
