/*
 * A Toothpick factory that builds RefreshTokenUseCase from a RefreshTokenRepository, the
 * SessionRepository and a ClientHelper, all resolved in the caller's scope. With every flag false,
 * each request creates a separate instance.
 */
package by.a1.common.cleanarchitecture.domain.usecase.auth.token;

import toothpick.Factory;
import toothpick.Scope;

public final class RefreshTokenUseCase__Factory implements Factory<by.a1.common.cleanarchitecture.domain.usecase.auth.token.RefreshTokenUseCase> {
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public by.a1.common.cleanarchitecture.domain.usecase.auth.token.RefreshTokenUseCase createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // SessionRepository and ClientHelper are also requested by the SignInUseCase factory; whether
    // both use cases share the same objects depends on how those types are bound in the scope.
    return new by.a1.common.cleanarchitecture.domain.usecase.auth.token.RefreshTokenUseCase(targetScope.getInstance(unnamed.RefreshTokenRepository.class), targetScope.getInstance(by.a1.common.cleanarchitecture.data.repository.auth.token.SessionRepository.class), targetScope.getInstance(by.a1.common.cleanarchitecture.network.retrofit.ClientHelper.class));
  }
}
