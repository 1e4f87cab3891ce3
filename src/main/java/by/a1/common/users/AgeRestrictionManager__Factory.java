/*
 * Provides AgeRestrictionManager to Toothpick through its no-argument constructor, so no scope
 * lookups are needed.
 */
package by.a1.common.users;

import toothpick.Factory;
import toothpick.Scope;

public final class AgeRestrictionManager__Factory implements Factory<AgeRestrictionManager> {
  /**
   * The scope argument is ignored because there are no dependencies, and each call returns a new
   * manager because no singleton flag is set.
   */
  @Override public AgeRestrictionManager createInstance(Scope scope) {
    return new AgeRestrictionManager();
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
