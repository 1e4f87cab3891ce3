/*
 * Builds ObserveContentStatus objects for Toothpick, resolving the AccessRepository from the
 * caller's scope and passing it to a new instance on each createInstance call. All flag methods
 * return false, so no singleton, releasable or scope rule is declared.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions;

import com.talnemex.common.content.accessability.AccessRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveContentStatus__Factory implements Factory<ObserveContentStatus> {
  @Override
  @SuppressWarnings("unchecked")
  public ObserveContentStatus createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // This lookup also runs whenever the payment-options state is built, since that state needs an
    // ObserveContentStatus.
    AccessRepository accessRepository = targetScope.getInstance(AccessRepository.class);
    return new ObserveContentStatus(accessRepository);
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
