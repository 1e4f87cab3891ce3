/*
 * Builds PinUseCase objects for Toothpick by resolving an AccountRepository and an AccountStorage
 * from the given scope and passing them to the constructor. All of the flag methods report false.
 */
package by.a1.common.cleanarchitecture.domain.usecase.account;

import toothpick.Factory;
import toothpick.Scope;

public final class PinUseCase__Factory implements Factory<by.a1.common.cleanarchitecture.domain.usecase.account.PinUseCase> {
  @Override
  public by.a1.common.cleanarchitecture.domain.usecase.account.PinUseCase createInstance(
      Scope scope) {
    // getTargetScope hands back the same scope, so both lookups use the caller's bindings.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.cleanarchitecture.data.repository.AccountRepository objectRepository = targetScope.getInstance(by.a1.common.cleanarchitecture.data.repository.AccountRepository.class);
    by.a1.common.users.profiles.AccountStorage objectAccountStorage = targetScope.getInstance(by.a1.common.users.profiles.AccountStorage.class);
    return new by.a1.common.cleanarchitecture.domain.usecase.account.PinUseCase(objectRepository, objectAccountStorage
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
   * Because this and hasScopeAnnotation are false, nothing is cached: two injections of PinUseCase
   * get two separate objects.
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
