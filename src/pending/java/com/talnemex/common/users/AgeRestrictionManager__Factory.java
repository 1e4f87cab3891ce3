/*
 * Gives Toothpick a way to make AgeRestrictionManager objects, which take no dependencies:
 * createInstance ignores the scope and returns a new object from the no-argument constructor each
 * time. All flag methods return false.
 */
package com.talnemex.common.users;

import toothpick.Factory;
import toothpick.Scope;

public final class AgeRestrictionManager__Factory implements Factory<AgeRestrictionManager> {
  @Override
  @SuppressWarnings("unchecked")
  public AgeRestrictionManager createInstance(Scope scope) {
    return new AgeRestrictionManager();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Not used by createInstance here, but still reports the caller's scope as the target.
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
