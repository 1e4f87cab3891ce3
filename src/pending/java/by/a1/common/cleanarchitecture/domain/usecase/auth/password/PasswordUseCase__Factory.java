/*
 * A Toothpick factory that builds a new PasswordUseCase from a PasswordRepository and an
 * AccountRepository, both resolved in the caller's scope. The false flags mean every request
 * yields a separate instance.
 */
package by.a1.common.cleanarchitecture.domain.usecase.auth.password;

import toothpick.Factory;
import toothpick.Scope;

public final class PasswordUseCase__Factory implements Factory<by.a1.common.cleanarchitecture.domain.usecase.auth.password.PasswordUseCase> {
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

  @Override public by.a1.common.cleanarchitecture.domain.usecase.auth.password.PasswordUseCase createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The two repositories are passed in this order, password first and account second, which must
    // match the PasswordUseCase constructor.
    return new by.a1.common.cleanarchitecture.domain.usecase.auth.password.PasswordUseCase(targetScope.getInstance(unnamed.PasswordRepository.class), targetScope.getInstance(unnamed.AccountRepository.class));
  }
}
