/*
 * Toothpick factory that creates a new CountryAvailabilityMapper on each request, with no
 * dependencies to look up.
 */
package by.a1.common.cleanarchitecture.data.mapper.country;

import toothpick.Factory;
import toothpick.Scope;

public final class CountryAvailabilityMapper__Factory implements Factory<by.a1.common.cleanarchitecture.data.mapper.country.CountryAvailabilityMapper> {
  /**
   * The target scope is the requesting scope itself.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * All flags are false, so no instance is cached and every lookup builds a new one.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public CountryAvailabilityMapper createInstance(Scope scope) {
        return new CountryAvailabilityMapper();
  }
}
