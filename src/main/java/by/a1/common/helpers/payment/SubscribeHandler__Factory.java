/*
 * Creates a SubscribeHandler from the UserUseCase, ConfigUseCase and Android Resources found in
 * the scope it is asked from. getTargetScope hands back that same scope, and the five annotation
 * checks all return false, so the factory requests no singleton, releasable or scope-bound
 * handling.
 */
package by.a1.common.helpers.payment;

import android.content.res.Resources;

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class SubscribeHandler__Factory implements Factory<by.a1.common.helpers.payment.SubscribeHandler> {
  @Override
  @SuppressWarnings("unchecked")
  public by.a1.common.helpers.payment.SubscribeHandler createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    UserUseCase userUseCase = targetScope.getInstance(UserUseCase.class);
    ConfigUseCase configUseCase = targetScope.getInstance(ConfigUseCase.class);
    // Resources comes from the same scope as the use cases, so that scope or one of its parents
    // must have it bound before the handler is requested.
    Resources resources = targetScope.getInstance(Resources.class);
    return new SubscribeHandler(userUseCase, configUseCase, resources);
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
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
