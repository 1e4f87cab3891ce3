/*
 * Builds SignUpRepositoryImpl for Toothpick. It resolves an ApiProvider and a
 * UserConfirmationStatusMapper from the given scope, passes each to checkParameterNotNull under
 * its name, and then calls the no-argument constructor.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.auth.signup;

import by.a1.common.cleanarchitecture.data.mapper.user.confirmation.UserConfirmationStatusMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class SignUpRepositoryImpl__Factory implements Factory<SignUpRepositoryImpl> {
  @Override
  public SignUpRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    UserConfirmationStatusMapper userConfirmationStatusMapper = targetScope.getInstance(UserConfirmationStatusMapper.class);
    // Both lookups finish before either check runs, and the checks follow lookup order.
    Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
    Intrinsics.checkNotNullParameter(userConfirmationStatusMapper, "userConfirmationStatusMapper");
    return new SignUpRepositoryImpl();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Dependencies come from the very scope Toothpick passes in, so no parent or other scope is
    // consulted.
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    // Every annotation query answers false, so this factory reports no singleton, releasable or
    // scope marking to Toothpick.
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
