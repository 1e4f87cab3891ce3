/*
 * A Toothpick factory that creates SignUpUseCase with its no-argument constructor but still
 * resolves a SignUpRepository from the scope. Because of that, creation depends on
 * SignUpRepository being available even though the resulting object never holds it. All flags are
 * false, so each call builds a new instance.
 */
package by.a1.common.cleanarchitecture.domain.usecase.auth.sigup;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class SignUpUseCase__Factory implements Factory<by.a1.common.cleanarchitecture.domain.usecase.auth.sigup.SignUpUseCase> {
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

  @Override public by.a1.common.cleanarchitecture.domain.usecase.auth.sigup.SignUpUseCase createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    by.a1.common.cleanarchitecture.domain.usecase.auth.sigup.SignUpUseCase signUpUseCase = new by.a1.common.cleanarchitecture.domain.usecase.auth.sigup.SignUpUseCase();
    // The resolved repository goes only into this null check and is not kept, so a failed lookup
    // or rejected value ends creation after the object has been built but before it is returned.
    Intrinsics.checkNotNullParameter(targetScope.getInstance(unnamed.SignUpRepository.class), "signUpRepository");
    // The use case is returned only after the repository check above has passed.
    return signUpUseCase;
  }
}
