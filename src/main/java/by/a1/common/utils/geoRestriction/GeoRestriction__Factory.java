/*
 * Supplies GeoRestriction to Toothpick by calling its no-argument constructor, so the passed scope
 * is never consulted.
 */
package by.a1.common.utils.geoRestriction;

import toothpick.Factory;
import toothpick.Scope;

public final class GeoRestriction__Factory implements Factory<GeoRestriction> {
  @Override public GeoRestriction createInstance(Scope scope) {
    return new GeoRestriction();
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * No singleton or scope flag is set, so every request creates a separate GeoRestriction
   * instance.
   */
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
