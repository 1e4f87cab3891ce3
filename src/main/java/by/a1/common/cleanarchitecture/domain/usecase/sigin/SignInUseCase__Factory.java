/*
 * Builds SignInUseCase objects for Toothpick from six dependencies in the requesting scope: three
 * repositories, two other use cases and a named coroutine scope. All lifecycle flags report false,
 * so each injection gets a new use case.
 */
package by.a1.common.cleanarchitecture.domain.usecase.sigin;

import kotlinx.coroutines.CoroutineScope;

import toothpick.Factory;
import toothpick.Scope;

public final class SignInUseCase__Factory implements Factory<by.a1.common.cleanarchitecture.domain.usecase.sigin.SignInUseCase> {
  @Override
  public by.a1.common.cleanarchitecture.domain.usecase.sigin.SignInUseCase createInstance(
      Scope scope) {
    // All six lookups run in constructor-argument order against the scope passed in. If any lookup
    // fails, no SignInUseCase is built.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.cleanarchitecture.data.repository.SignInRepository objectSignInRepository = targetScope.getInstance(by.a1.common.cleanarchitecture.data.repository.SignInRepository.class);
    by.a1.common.api.auth.SessionRepository objectSessionRepository = targetScope.getInstance(by.a1.common.api.auth.SessionRepository.class);
    by.a1.common.cleanarchitecture.data.repository.DeviceRepository objectDeviceRepository = targetScope.getInstance(by.a1.common.cleanarchitecture.data.repository.DeviceRepository.class);
    by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase objectAccountUseCase = targetScope.getInstance(by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase.class);
    by.a1.common.cleanarchitecture.domain.usecase.UserUseCase objectUserUseCase = targetScope.getInstance(by.a1.common.cleanarchitecture.domain.usecase.UserUseCase.class);
    // The name "APP_SCOPE" selects a named CoroutineScope binding. An unnamed CoroutineScope
    // binding would not satisfy this lookup.
    CoroutineScope objectCoroutineScope = targetScope.getInstance(CoroutineScope.class, "APP_SCOPE");
    // The AccountUseCase passed here comes from the same scope, which can build it with
    // AccountUseCase__Factory. Constructing a SignInUseCase may therefore also construct an
    // AccountUseCase and its six dependencies.
    return new by.a1.common.cleanarchitecture.domain.usecase.sigin.SignInUseCase(objectSignInRepository, objectSessionRepository, objectDeviceRepository, objectAccountUseCase, objectUserUseCase, objectCoroutineScope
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
