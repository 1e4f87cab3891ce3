/*
 * Supplies StreamUseCase to Toothpick. createInstance resolves a StreamRepository, a ConfigUseCase
 * and a UserDeviceUseCase from the given scope and passes them to the constructor in that order.
 * Every annotation query returns false, so the factory declares no singleton, scope or releasable
 * handling, and each call constructs a new StreamUseCase.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.stream;

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.user.device.UserDeviceUseCase;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.StreamRepository;

public final class StreamUseCase__Factory implements Factory<StreamUseCase> {
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The incoming scope is returned unchanged, so resolution happens in the scope that requested
    // the instance.
    return scope;
  }

  @Override
  public StreamUseCase createInstance(Scope scope) {
    Scope targetScope = this.getTargetScope(scope);
    StreamRepository streamRepository = targetScope.getInstance(StreamRepository.class);
    ConfigUseCase configUseCase = targetScope.getInstance(ConfigUseCase.class);
    UserDeviceUseCase userDeviceUseCase = targetScope.getInstance(UserDeviceUseCase.class);
    StreamUseCase streamUseCase = new StreamUseCase(streamRepository, configUseCase, userDeviceUseCase);
    return streamUseCase;
  }
}
