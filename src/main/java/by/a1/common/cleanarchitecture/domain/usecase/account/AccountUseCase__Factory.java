/*
 * Builds AccountUseCase objects for the Toothpick injector: createInstance pulls six collaborators
 * from the scope it is given and passes them to the constructor. The flag methods tell Toothpick
 * that no singleton, scope or releasable rule applies.
 */
package by.a1.common.cleanarchitecture.domain.usecase.account;

import toothpick.Factory;
import toothpick.Scope;

public final class AccountUseCase__Factory implements Factory<by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase> {
  @Override
  public by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase createInstance(
      Scope scope) {
    // getTargetScope returns its argument unchanged, so every getInstance below uses the caller's
    // scope and whatever bindings that scope inherits from its parents.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.cleanarchitecture.data.repository.AccountRepository objectRepository = targetScope.getInstance(by.a1.common.cleanarchitecture.data.repository.AccountRepository.class);
    by.a1.common.cleanarchitecture.data.repository.DeviceRepository objectRepository0 = targetScope.getInstance(by.a1.common.cleanarchitecture.data.repository.DeviceRepository.class);
    by.a1.common.api.auth.SessionRepository objectSessionRepository = targetScope.getInstance(by.a1.common.api.auth.SessionRepository.class);
    by.a1.common.users.profiles.AccountStorage objectAccountStorage = targetScope.getInstance(by.a1.common.users.profiles.AccountStorage.class);
    by.a1.common.users.profiles.ProfileStorage objectProfileStorage = targetScope.getInstance(by.a1.common.users.profiles.ProfileStorage.class);
    by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase objectDeviceInfoUseCase = targetScope.getInstance(by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase.class);
    // The argument order must match the constructor. AccountRepository and DeviceRepository have
    // different types, so swapping them here would fail to compile rather than wire them the wrong
    // way round.
    return new by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase(objectRepository, objectRepository0, objectSessionRepository, objectAccountStorage, objectProfileStorage, objectDeviceInfoUseCase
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
   * With this and hasScopeAnnotation returning false, the class is unscoped, so each call to
   * createInstance yields a new AccountUseCase rather than a shared one.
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
