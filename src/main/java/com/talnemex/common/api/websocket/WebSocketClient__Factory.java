package com.talnemex.common.api.websocket;

import by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.coroutines.AppDispatchers;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory of the @InjectConstructor class WebSocketClient (the annotation processor
 * does not run in this build): an unscoped instance from the requesting scope's dependencies.
 */
public final class WebSocketClient__Factory implements Factory<WebSocketClient> {
  @Override
  public WebSocketClient createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    UserUseCase userUseCase = targetScope.getInstance(UserUseCase.class);
    DeviceInfoUseCase deviceInfoUseCase = targetScope.getInstance(DeviceInfoUseCase.class);
    AppDispatchers dispatchers = targetScope.getInstance(AppDispatchers.class);
    return new WebSocketClient(userUseCase, deviceInfoUseCase, dispatchers);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
