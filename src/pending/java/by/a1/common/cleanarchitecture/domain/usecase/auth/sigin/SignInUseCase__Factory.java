/*
 * A Toothpick factory that assembles SignInUseCase from eight dependencies resolved in the
 * caller's scope: repositories, other use cases, a client helper and auth telemetry. No scope or
 * singleton flag is set, so each sign-in use case is built fresh, while its dependencies follow
 * their own factories' rules.
 */
package by.a1.common.cleanarchitecture.domain.usecase.auth.sigin;

import toothpick.Factory;
import toothpick.Scope;

public final class SignInUseCase__Factory implements Factory<by.a1.common.cleanarchitecture.domain.usecase.auth.sigin.SignInUseCase> {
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

  @Override public by.a1.common.cleanarchitecture.domain.usecase.auth.sigin.SignInUseCase createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Resolution runs left to right, so the device, account and profile use cases are built
    // through their own factories before SignInUseCase exists. Any unresolved dependency aborts
    // the whole creation.
    return new by.a1.common.cleanarchitecture.domain.usecase.auth.sigin.SignInUseCase(targetScope.getInstance(unnamed.SignInRepository.class), targetScope.getInstance(by.a1.common.cleanarchitecture.data.repository.auth.token.SessionRepository.class), targetScope.getInstance(by.a1.common.cleanarchitecture.domain.usecase.user.device.UserDeviceUseCase.class), targetScope.getInstance(by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase.class), targetScope.getInstance(by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase.class), targetScope.getInstance(by.a1.common.cleanarchitecture.data.repository.server.ServerUrlRepository.class), targetScope.getInstance(by.a1.common.cleanarchitecture.network.retrofit.ClientHelper.class), targetScope.getInstance(by.a1.common.auth.telemetry.AuthTelemetry.class));
  }
}
