/*
 * Creates SignUpUseCase objects for Toothpick from a single SignUpRepository in the requesting
 * scope. No singleton, scope or releasable flag is set.
 */
package by.a1.common.cleanarchitecture.domain.usecase.signup;

import toothpick.Factory;
import toothpick.Scope;

public final class SignUpUseCase__Factory implements Factory<by.a1.common.cleanarchitecture.domain.usecase.signup.SignUpUseCase> {
  @Override
  public by.a1.common.cleanarchitecture.domain.usecase.signup.SignUpUseCase createInstance(
      Scope scope) {
    // getTargetScope returns its argument, so the repository comes from the caller's scope.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.cleanarchitecture.data.repository.SignUpRepository objectRepository = targetScope.getInstance(by.a1.common.cleanarchitecture.data.repository.SignUpRepository.class);
    return new by.a1.common.cleanarchitecture.domain.usecase.signup.SignUpUseCase(objectRepository
    );
    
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

  /**
   * With this and hasScopeAnnotation false, nothing is cached: every request builds a new
   * SignUpUseCase around whatever SignUpRepository the scope supplies at that moment.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
