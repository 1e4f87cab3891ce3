/*
 * Builds a PasswordUseCase for Toothpick by resolving a PasswordRepository in the caller's scope
 * and passing it to the constructor. getTargetScope returns that scope unchanged. Every annotation
 * flag answers false, so no caching is requested here.
 */
package by.a1.common.cleanarchitecture.domain.usecase;

import by.a1.common.cleanarchitecture.data.repository.PasswordRepository;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class PasswordUseCase__Factory implements Factory<PasswordUseCase> {
  @Override
  public PasswordUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // If no PasswordRepository can be supplied, getInstance throws and no use case is built.
    PasswordRepository passwordRepository = targetScope.getInstance(PasswordRepository.class);
    return new PasswordUseCase(passwordRepository);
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
