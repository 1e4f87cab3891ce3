/*
 * Supplies Toothpick with PinManager objects: createInstance asks the caller's scope for an
 * AgeRestrictionManager and hands it to a new PinManager on each call. All flag methods return
 * false, so the PinManager is declared neither singleton, releasable nor scoped.
 */
package com.talnemex.common.users.security;

import com.talnemex.common.users.AgeRestrictionManager;

import toothpick.Factory;
import toothpick.Scope;

public final class PinManager__Factory implements Factory<PinManager> {
  @Override
  @SuppressWarnings("unchecked")
  public PinManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The manager's own factory declares no singleton, so sharing depends on the scope's bindings.
    AgeRestrictionManager ageRestrictionManager = targetScope.getInstance(AgeRestrictionManager.class);
    return new PinManager(ageRestrictionManager);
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
